/*
 * Shows an upgrade prompt and, when the user confirms while online, fetches the voucher upgrade
 * product and opens its detail screen. The positive button's listener registers the marketplace
 * listener and then requests the product by the key "voucher-upgrade". The listener unregisters
 * itself when the detail arrives and replaces the dashboard layer with the product detail
 * fragment. When offline, nothing is requested and a snackbar reports the error. The host should
 * call onDestroy so a pending listener is detached along with it.
 */
package com.brilabex.aura.voucher;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.MarketPlaceListenerAdapter;
import com.brilabex.aura.network.ConnectionManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.store.MarketPlaceManager;
import com.brilabex.aura.store.data.ProductDetailEntry;
import com.brilabex.aura.store.fragment.ProductDetailFragment;

public class VoucherUpgradeDialog {
	private Activity mActivity;

	public VoucherUpgradeDialog(Activity activity) {
		mActivity = activity;
	}

	public void onDestroy() {
		// Pairs with the register call in the upgrade click; it runs even when no request was made
		// or the reply already unregistered the listener.
		mMarketPlaceAdapter.unregister();
	}

	private void showSnackbar(View view, int resId) {
		Snackbar sb = Snackbar.make(view, ResourceManager.getCoreString(mActivity, resId), Snackbar.LENGTH_LONG);

		View sBarView = sb.getView();
		// The snackbar's own text view is looked up by its support-library id so its color can be
		// changed from the resource color, together with the background below.
		TextView tv = sBarView.findViewById(R.id.snackbar_text);
		tv.setTextColor(UiUtils.getColor(mActivity, R.color.iy));
		sBarView.setBackgroundColor(UiUtils.getColor(mActivity, R.color.m3));
		sb.show();
	}

	private final DialogInterface.OnClickListener mUpgradeNowOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			// Offline, neither the listener nor the request is started, so no detail screen can
			// follow from this click.
			if (ConnectionManager.nativeIsConnected()) {
				// Registered before the request is sent, so a quick product detail reply already
				// has a listener to reach.
				mMarketPlaceAdapter.register();
				MarketPlaceManager.nativeRequestGet("voucher-upgrade");
			} else {
				showSnackbar(mActivity.findViewById(android.R.id.content), R.string.anui_frw_error_offline);
			}
		}
	};

	private final MarketPlaceListenerAdapter mMarketPlaceAdapter = new MarketPlaceListenerAdapter() {
		@Override
		public void onProductDetail(ProductDetailEntry product) {
			// Detaching on the first reply means one click opens the detail screen at most once,
			// even if more detail events follow.
			unregister();

			Bundle args = new Bundle();
			args.putParcelable("product", product);

			// Added to the back stack, so Back returns from the product detail to whatever the
			// dashboard layer showed before.
			Fragments.getBuilder(mActivity, R.id.layer_dashboard)
					.forClass(ProductDetailFragment.class)
					.withTag("fragment_brilabex_store_tag")
					.setData(args)
					.addToBackStack(true)
					.replace();
		}
	};

	public void showDialog() {
		// The later button has no listener, so it only dismisses the dialog. showAllowingStateLoss
		// lets the dialog be shown even after the activity has saved its state.
		new CustomDialogFragment.Builder(mActivity)
				.title(R.string.anui_onDownloadMap_upgrade_to_download_map_title)
				.body(R.string.anui_onDownloadMap_upgrade_to_download_map_message)
				.positiveButton(R.string.anui_onDownloadMap_upgrade_to_download_map_now, mUpgradeNowOnClickListener)
				.negativeButton(R.string.anui_onDownloadMap_upgrade_to_download_map_later, null)
				.build()
				.showAllowingStateLoss("upgrade_to_download_map");
	}
}
