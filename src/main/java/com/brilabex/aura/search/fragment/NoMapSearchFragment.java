/*
 * Search placeholder for when search cannot run yet. Its link opens map management in the overlay
 * layer. When that screen finishes, it checks whether full-text search is available, and only then
 * asks for the installed map count. Then it hides itself, pops the back stack and replaces the
 * overlay with FullTextSearchFragment, passing whether any map is installed. If search is still
 * unavailable, nothing changes and this screen stays.
 */
package com.brilabex.aura.search.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.managemaps.fragment.OnlineManageMapsFragment;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.font_specials.SToolbar;

public class NoMapSearchFragment extends AbstractScreenFragment {

	@Override
	protected void onSetupToolbar(SToolbar toolbar) {
		super.onSetupToolbar(toolbar);
		toolbar.setTitle(R.string.anui_actionBar_search);
	}

	@Override
	public void onViewCreated(final View fragmentView, Bundle savedInstanceState) {
		super.onViewCreated(fragmentView, savedInstanceState);
		final STextView openMaps = (STextView) fragmentView.findViewById(R.id.openManageMaps);
		openMaps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final FragmentActivity activity = getActivity();
				Bundle data = new Bundle();
				data.putString("title", ResourceManager.getCoreString(fragmentView.getContext(), R.string.anui_settings_map_manage));
				Fragments.FragmentBuilder builder = Fragments.getBuilder(activity, R.id.layer_overlay);
				// Runs when map management finishes, whatever its ended flag says; the
				// availability check is what decides whether to move on.
				builder.forClass(OnlineManageMapsFragment.class).withTag("fragment_manage_maps").setData(data).addToBackStack(true).setCallback(new BaseFragmentResultCallback() {
					@Override
					public void onFragmentFinished(boolean ended) {
						BrilabexHelper.isFTSAvailableAsync(new ObjectHandler.ResultListener<Boolean>() {
							@Override
							public void onResult(Boolean available) {
								if (available) {
									ComponentManager.nativeGetInstalledMapCountAsync(new ObjectHandler.ResultListener<Integer>() {
										@Override
										public void onResult(Integer count) {
											// This view is hidden and the back stack popped before
											// the search fragment replaces the overlay content.
											fragmentView.setVisibility(View.GONE);
											activity.getSupportFragmentManager().popBackStack();

											Bundle data = new Bundle();
											// A count of 0 sends false and any positive count
											// sends true, for example 2 installed maps give true.
											data.putBoolean("HAS_INSTALLED_MAP", count > 0);
											data.putString("INFINARIO_SOURCE", "search field");

											Fragments.FragmentBuilder builder = Fragments.getBuilder(activity, R.id.layer_overlay);
											builder.forClass(FullTextSearchFragment.class).withTag("full_text_search").addToBackStack(true).setData(data).replace();
										}
									});
								}
							}
						});
					}
				}).add();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_no_map_search, container, false);
	}
}
