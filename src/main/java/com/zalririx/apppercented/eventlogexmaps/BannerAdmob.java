package com.zalririx.apppercented.eventlogexmaps;

import android.app.Activity;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

import lwfsed.hyq.AdBanner;

/**
 * Puts the ad SDK's banner for the bannerAdsmob1 unit into the main layout's banner container.
 * A layout without the container gets no banner.
 */
public class BannerAdmob {

    /**
     * Safe to call again: the container's previous banner is replaced.
     */
    public static void setupDataBannerAdmob(Activity activity) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.ads_banner_container);
        if (container == null) {
            return;
        }
        container.removeAllViews();
        AdBanner banner = new AdBanner(activity);
        container.addView(banner, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        banner.load(AdsConfig.bannerAdsmob1);
    }
}
