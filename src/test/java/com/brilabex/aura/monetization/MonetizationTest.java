package com.brilabex.aura.monetization;

import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.brilabex.aura.helper.EventReceivers.MonetizationEventReceiver;
import com.brilabex.aura.monetization.fragments.FeatureDialogFragment;
import com.brilabex.aura.monetization.fragments.FeaturesListFragment;
import com.brilabex.aura.monetization.fragments.MonetizationFragment;
import com.brilabex.aura.search.fragment.SearchScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The monetization screens the engine loads: shown over the app, their features, and a product opening its purchase. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MonetizationTest {

    private ActivityController<OfflineHomeActivity> mController;
    private OfflineHomeActivity mActivity;

    @Before
    public void setUp() {
        EngineState.reset();
        mController = SearchScreens.launch();
        mActivity = mController.get();
    }

    @After
    public void tearDown() {
        SearchScreens.close(mController);
    }

    /** A feature as the engine hands it over. */
    private static MonetizationFeature feature(String title, String text, int iconCode, String code) {
        final Parcel parcel = Parcel.obtain();
        parcel.writeString(title);
        parcel.writeParcelable(BasicMonetizationFeature.FeatureIconType.FeatureIconTypeAvailable, 0);
        parcel.writeByte((byte) 0);
        parcel.writeString(text);
        parcel.writeInt(iconCode);
        parcel.writeString(null);
        parcel.writeString(code);
        parcel.setDataPosition(0);
        return MonetizationFeature.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void loadedScreenOffersItsProductAndItsFeatures() {
        final MonetizationFeature speedCams = feature("Speed cameras", "<b>Warnings</b> ahead", 58234, "speedcams");
        final ArrayList<MonetizationScreen> screens = new ArrayList<>(Collections.singletonList(new MonetizationScreen(
                "Premium", null, "All features", "premium_screen", true, true,
                new BasicMonetizationFeature[] {speedCams},
                new MonetizationScreenProduct[] {new MonetizationScreenProduct("premium-1y", "Premium for a year", "9.99", "buy_1y", true)},
                new MonetizationFeature[] {speedCams}, "#1E88E5")));

        MonetizationEventReceiver.onMonetizationLoaded(screens, "app_start", "spring");
        SearchScreens.settle();
        final Fragment monetization = SearchScreens.inLayer(mActivity, R.id.layer_top_overlay);
        assertTrue(monetization instanceof MonetizationFragment);
        final ViewGroup page = (ViewGroup) ((android.support.v4.view.ViewPager) monetization.getView().findViewById(R.id.monetizationPager)).getChildAt(0);
        assertEquals("Premium", ((TextView) page.findViewById(com.brilabex.traffic.R.id.title)).getText().toString());

        page.findViewById(R.id.monetizationMore).performClick();
        SearchScreens.settle();
        final FeaturesListFragment features = (FeaturesListFragment) mActivity.getSupportFragmentManager().findFragmentByTag("monetization_features_fragment");
        final ListView list = features.getView().findViewById(R.id.featuresList);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        SearchScreens.settle();
        assertTrue(mActivity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof FeatureDialogFragment);

        ((ViewGroup) features.getView().findViewById(R.id.buttonsWrapper)).getChildAt(0).performClick();
        SearchScreens.settle();
        assertEquals(Collections.singletonList("premium-1y"), EngineState.getOpenedStoreProducts());
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("monetization_fragment"));
    }
}
