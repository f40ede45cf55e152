/*
 * Travel sync teaser that fills the teasing base class with its own layout, image, texts and
 * button label. It marks itself as seen in shared preferences as soon as it is created, before any
 * view exists. The main button opens a travel feature-discovery prompt and logs a "learn more"
 * action, and the dismiss button logs "no thanks"; in both cases the base class then closes the
 * dialog.
 */
package com.brilabex.aura.fragments;

import android.os.Bundle;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.featurediscovery.TravelFeatureDiscovery;

import java.util.Map;

public class TravelSyncTeaserDialogFragment extends TeasingDialogFragment {

    public static TravelSyncTeaserDialogFragment newInstance() {
        return new TravelSyncTeaserDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs on every creation, including recreation after a configuration change, so the
        // flag is set whether or not the user taps a button.
        saveDialogAsSeenToPrefs(R.string.travel_sync_teaser_dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_travel_sync_teaser_dialog;
    }

    @Override
    protected int getImage() {
        return R.drawable.q3;
    }

    @Override
    protected int getTitle() {
        return R.string.anui_travel_sync_teaser_title;
    }

    @Override
    protected int getDescription() {
        return R.string.anui_travel_sync_teaser_description;
    }

    @Override
    protected int getMainButtonText() {
        return R.string.anui_travel_sync_teaser_button;
    }

    @Override
    protected void onMainButtonClicked() {
        new TravelFeatureDiscovery(getActivity()).show(R.id.notification_template_big_media, R.string.anui_featureDiscovery_travel_title, R.string.anui_featureDiscovery_travel_description);
        logToInfinario("learn more");
    }

    @Override
    protected void onDismissButtonClicked() {
        logToInfinario("no thanks");
    }

    /**
     * Sends a "Fancy modal" event whose attributes hold the travel sync type and the given action.
     */
    private void logToInfinario(final String action) {
        InfinarioAnalyticsLogger.getInstance(getContext()).track("Fancy modal", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("type", "travel sync");
                attributes.put("action", action);
            }
        });
    }
}
