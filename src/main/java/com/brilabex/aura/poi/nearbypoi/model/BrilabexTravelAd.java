/*
 * Models a nearby-places entry that promotes the app in package com.tripomatic, built on
 * NearbyPoiGroup with the BRILABEX_TRAVEL group type. The constructor picks a subtitle from
 * whether that package is installed, and handleClick checks again to open the app at a position or
 * its store page.
 */
package com.brilabex.aura.poi.nearbypoi.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.PackageHelper;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;

import java.util.Locale;

/**
 * A nearby-places entry that advertises the Brilabex Travel app. Clicking it opens that app when it
 * is installed and the store page when it is not.
 */
public final class BrilabexTravelAd extends NearbyPoiGroup {

    /**
     * With Locale.ENGLISH the decimal separator is a dot, and %f prints six decimals, so a
     * latitude of 48.1486 becomes 48.148600.
     */
    private static final String BRILABEX_TRAVEL_OPEN_MAP_URI_FORMAT = "sygictravel://openMap?latitude=%f&longitude=%f";

    private final String mSubtitle;

    public BrilabexTravelAd(Context context) {
        super(ResourceManager.getCoreString(context, R.string.anui_poiDetail_explorePlacesOnline),
                UiUtils.getColor(context, com.direction.offlinenavigation.offlinegps.offline.maps.R.color.notification_template_icon_low_bg),
                PoiGroup.BRILABEX_TRAVEL, null);

        // This is decided only once, so the subtitle keeps its text if the app is installed later,
        // while handleClick checks on every click.
        final int subtitleTranslationId;
        if (PackageHelper.isPackageInstalled("com.tripomatic", context)) {
            subtitleTranslationId = R.string.anui_poiDetail_brilabex_travel_open;
        } else {
            subtitleTranslationId = R.string.anui_poiDetail_brilabex_travel_download;
        }
        mSubtitle = ResourceManager.getCoreString(context, subtitleTranslationId);
    }

    @Override
    public String getSubtitle() {
        return mSubtitle;
    }

    public void handleClick(Context context, LongPosition position) {
        if (PackageHelper.isPackageInstalled("com.tripomatic", context)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The Y coordinate is passed as latitude and X as longitude.
                intent.setData(Uri.parse(String.format(Locale.ENGLISH,
                        BRILABEX_TRAVEL_OPEN_MAP_URI_FORMAT,
                        position.getDoubleY(), position.getDoubleX())));
                context.startActivity(intent);
            } catch (ActivityNotFoundException | NullPointerException e) {
                // If no activity takes the URI, the app is opened without a position.
                PackageHelper.openApp("com.tripomatic", context);
            }
        } else {
            PackageHelper.visitStoreForApp("com.tripomatic", context, "brilabex-navi", "nearby-places");
        }
    }
}
