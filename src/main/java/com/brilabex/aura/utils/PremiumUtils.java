/*
 * The two snackbar helpers show a long snackbar with the "part of premium" text and a "learn more"
 * action; one of them wires that action to the store. The traffic helpers pick both text and
 * destination from the anotherLicense flag. getTrafficMonetizationText can return null, so callers
 * must handle it.
 */
package com.brilabex.aura.utils;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.Pair;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.BrilabexMain;
import com.brilabex.aura.resources.ResourceManager;

/**
 * Entry points that open the store or promote premium features. These calls do nothing when
 * BrilabexMain has no instance.
 */
public final class PremiumUtils
{
    /**
     * Passes an empty string and 0 together with the caller's source string unchanged.
     */
    public static void openStore(String source) {
        BrilabexMain brilabexMain = BrilabexMain.getInstance();
        if (brilabexMain != null) {
            brilabexMain.OpenMyBrilabex("", 0, source);
        }
    }

    /**
     * The action reopens the store with the same source given here.
     */
    public static void showPartOfPremiumSnackBarAndThenStore(View view, final String source) {
        showPartOfPremiumSnackBar(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PremiumUtils.openStore(source);
            }
        });
    }

    /**
     * The view must be non-null, since it supplies both the context and the snackbar anchor; the
     * snackbar is shown immediately.
     */
    public static void showPartOfPremiumSnackBar(View view, View.OnClickListener onClickListener) {
        String text = ResourceManager.getCoreString(view.getContext(), R.string.anui_monetization_partOfPremium);
        String buttonText = ResourceManager.getCoreString(view.getContext(), R.string.anui_monetization_learnMore);

        Snackbar.make(view, text, Snackbar.LENGTH_LONG)
                .setAction(buttonText, onClickListener)
                .show();
    }

    /**
     * Returns null when the context is null or either string lookup returns null, never a pair
     * with a null half.
     */
    public static Pair<String, String> getTrafficMonetizationText(Context context, boolean anotherLicense) {
        Pair<String, String> pair = null;

        if (context != null) {
            String text = ResourceManager.getCoreString(context, anotherLicense
                    ? R.string.anui_routeSelection_bottomSheet_mon_prem_title
                    : R.string.anui_routeSelection_bottomSheet_mon_nolic_title);
            String buttonText = ResourceManager.getCoreString(context, R.string.anui_monetization_learnMore);

            if (text != null && buttonText != null) {
                pair = new Pair<>(text, buttonText);
            }
        }

        return pair;
    }

    /**
     * With anotherLicense true it calls OpenMyBrilabex("buy-traffic", 1, "route-select"); with
     * false it is openStore("route-select"), which means ("", 0, "route-select").
     */
    public static void buyTrafficOrOpenStore(boolean anotherLicense) {
        if (anotherLicense) {
            BrilabexMain brilabexMain = BrilabexMain.getInstance();
            if (brilabexMain != null) {
                brilabexMain.OpenMyBrilabex("buy-traffic", 1, "route-select");
            }
        } else {
            openStore("route-select");
        }
    }
}
