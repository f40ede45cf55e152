/*
 * Shows a list of monetization features above a set of product buttons, all taken from the
 * fragment's "source", "title", "buttons" and "items" arguments. Every user step is logged as a
 * "Monetization list" analytics event tagged with the source as "screen id": the screen being
 * shown, opening a feature, and closing. Tapping a row opens FeatureDialogFragment for that
 * feature. Back and toolbar navigation both log a close and call performHomeAction. The host
 * activity is cast to OfflineHomeActivity. The fragment registers itself as that activity's
 * back-press listener in onViewCreated and unregisters in onDestroyView.
 */
package com.brilabex.aura.monetization.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.InfinarioLoggerInterface;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.monetization.MonetizationFeature;
import com.brilabex.aura.monetization.MonetizationScreenButtonInterface;
import com.brilabex.aura.monetization.MonetizationScreenProduct;
import com.brilabex.aura.monetization.adapters.FeaturesListAdapter;
import com.brilabex.aura.resources.ResourceManager;

import java.util.List;
import java.util.Map;

public class FeaturesListFragment extends AbstractScreenFragment implements BackPressedListener {

    /**
     * Read from the arguments in onViewCreated and used in every analytics event; it is also
     * passed on to the detail dialog and the product buttons.
     */
    private String mSource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.monetization_features_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle arguments = getArguments();
        mSource = arguments.getString("source");

        // Held in a final local so the anonymous listeners below can log through it after this
        // method returns.
        final InfinarioLoggerInterface infinario = InfinarioAnalyticsLogger.getInstance(getActivity());
        infinario.track("Monetization list", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("status", "screen shown");
                attributes.put("screen id", mSource);
            }
        });

        ((OfflineHomeActivity) getActivity()).registerBackPressedListener(this);

        // The "title" argument holds only a version string. When it is empty, the toolbar keeps
        // its default title and gets no navigation listener. For example, a version of "5"
        // replaces "%version%" in the localized "all features" string.
        String version = arguments.getString("title");
        if (!TextUtils.isEmpty(version)) {
            final String title = ResourceManager.getCoreString(getActivity(), R.string.anui_monetization_allFeatures).replace("%version%", version);
            mToolbar.setTitle(title);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performHomeAction();
                    infinario.track("Monetization list", new InfinarioAnalyticsLogger.AttributeProvider() {
                        @Override
                        public void fillAttributes(Map<String, Object> attributes) {
                            attributes.put("status", "action taken");
                            attributes.put("action", "close");
                            attributes.put("screen id", mSource);
                        }
                    });
                }
            });
        }
        ListView listView = view.findViewById(R.id.featuresList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Activity context = getActivity();
                // A click can arrive after the fragment has lost its activity or while that
                // activity is finishing; opening a dialog then would fail, so the click is
                // ignored.
                if (context == null || context.isFinishing()) {
                    return;
                }

                final MonetizationFeature feature = (MonetizationFeature) parent.getAdapter().getItem(position);
                // The same source is passed on, so the dialog's "Monetization detail" event
                // carries the same screen id as this list.
                FeatureDialogFragment.newInstance(feature, mSource).show(getFragmentManager(), "dialog");

                infinario.track("Monetization list", new InfinarioAnalyticsLogger.AttributeProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        // A feature with no tracking code is logged as "screen shown" with no
                        // action; otherwise its code is logged as the action taken.
                        String action = feature.getTrackingCode();
                        if (TextUtils.isEmpty(action)) {
                            attributes.put("status", "screen shown");
                        } else {
                            attributes.put("status", "action taken");
                            attributes.put("action", action);
                        }

                        attributes.put("screen id", mSource);
                    }
                });
            }
        });

        List<MonetizationScreenProduct> buttons = arguments.getParcelableArrayList("buttons");

        ViewGroup buttonsWrapper = view.findViewById(R.id.buttonsWrapper);
        // Built with the same source as the analytics events, so the product buttons report the
        // same screen.
        MonetizationScreenProduct.ScreenData screenData = new MonetizationScreenProduct.ScreenData("", mSource, true, buttons, null);
        // The callback is looked up as a FragmentResultCallback and then cast, so it must also
        // implement MonetizationScreenButtonInterface or this line throws ClassCastException.
        MonetizationScreenProduct.create(this, (MonetizationScreenButtonInterface) retrieveCallback(FragmentResultCallback.class), buttonsWrapper, screenData);
        List<MonetizationFeature> items = arguments.getParcelableArrayList("items");
        // onItemClick reads rows back through getItem, so the adapter's positions must match this
        // list of MonetizationFeature objects.
        listView.setAdapter(new FeaturesListAdapter(getActivity(), items));
    }

    @Override
    public boolean onBackPressed() {
        // This close event carries the same attributes as the toolbar navigation close, so both
        // exits show up the same way in analytics.
        Context context = getContext();
        InfinarioAnalyticsLogger.getInstance(context).track("Monetization list", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("status", "action taken");
                attributes.put("action", "close");
                attributes.put("screen id", mSource);
            }
        });
        performHomeAction();
        // Returning true tells the activity the back press was handled here, so the activity's own
        // back handling does not also run.
        return true;
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onViewCreated, so the activity stops routing back
        // presses to this fragment once its view is gone.
        super.onDestroyView();
        ((OfflineHomeActivity) getActivity()).unregisterBackPressedListener(this);
    }
}
