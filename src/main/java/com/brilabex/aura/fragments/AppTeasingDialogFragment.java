/*
 * Promotes another app in a teasing dialog: onCreate checks once whether the app's package is
 * installed, and that result chooses both the main button label and its action. When the app is
 * installed, the button opens it; when not, it opens the store page with UTM source and campaign
 * values. Subclasses supply the package name, the UTM values and the tracking hooks that run
 * before each action.
 */
package com.brilabex.aura.fragments;

import android.content.Context;
import android.os.Bundle;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.PackageHelper;

public abstract class AppTeasingDialogFragment extends TeasingDialogFragment {

    protected boolean mPackageInstalled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked only at creation, so installing the app while the dialog is open does not change
        // the button.
        mPackageInstalled = PackageHelper.isPackageInstalled(getFeaturePackage(), getContext());
    }

    @Override
    protected int getMainButtonText() {
        return mPackageInstalled ? R.string.anui_tripomatic_open : R.string.anui_tripomatic_download;
    }

    @Override
    protected void onMainButtonClicked() {
        Context context = getContext();

        if (mPackageInstalled) {
            onAppOpenClicked(context);
            PackageHelper.openApp(getFeaturePackage(), context);
        } else {
            onAppInstallClicked(context);
            PackageHelper.visitStoreForApp(
                    getFeaturePackage(),
                    context,
                    getUtmSource(),
                    getUtmCampaign()
            );
        }
    }

    protected abstract void onAppInstallClicked(Context activity);

    protected abstract void onAppOpenClicked(Context activity);

    protected abstract String getUtmSource();

    protected abstract String getUtmCampaign();

    protected abstract String getFeaturePackage();
}
