package com.tormedex.gpsoffline.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.fragments.WebViewFragment;
import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The activity's layers and back stack, with screens opened over the map as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentLayersTest {

    private final Launcher mLauncher = new Launcher();
    private OfflineHomeActivity mActivity;

    @Before
    public void setUp() {
        EngineState.reset();
        Launcher.notFirstRun();
        mActivity = mLauncher.launch(Launcher.launcherIntent());
    }

    @After
    public void tearDown() {
        mLauncher.finish();
    }

    private void open(int layer, String tag, FragmentResultCallback callback) {
        Bundle data = new Bundle();
        data.putString("url", "http://127.0.0.1:9/");
        Fragments.getBuilder(mActivity, layer).forClass(WebViewFragment.class).withTag(tag)
                .addToBackStack(true).setData(data).setCallback(callback).add();
        mLauncher.settle();
    }

    @Test
    public void screensOverTheMapHideItUntilTheBackStackIsCleared() {
        assertTrue(Fragments.isLayerVisibleToUser(mActivity, R.id.layer_base));

        open(R.id.layer_dashboard, "first", null);
        open(R.id.layer_top_overlay, "second", null);
        assertFalse(Fragments.isLayerVisibleToUser(mActivity, R.id.layer_base));
        assertFalse(Fragments.isLayerVisibleToUser(mActivity, R.id.layer_dashboard));

        // flag 1: down to the tag, that entry too
        assertTrue(Fragments.clearBackStack(mActivity, "first", true, 1));
        assertEquals(0, mActivity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(Fragments.isLayerVisibleToUser(mActivity, R.id.layer_base));
    }

    @Test
    public void clearingToAScreenKeepsItAndAnAbsentOneClearsAll() {
        open(R.id.layer_dashboard, "first", null);
        open(R.id.layer_top_overlay, "second", null);

        Fragments.clearBackStack(mActivity, "first", true);
        assertEquals(1, mActivity.getSupportFragmentManager().getBackStackEntryCount());
        assertNotNull(Fragments.findFragmentByTag(mActivity, "first"));
        assertNull(Fragments.findFragmentByTag(mActivity, "second"));

        Fragments.clearBackStack(mActivity, "gone", true);
        assertEquals(0, mActivity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void theUpArrowClosesTheScreen() {
        open(R.id.layer_dashboard, "web", null);
        Toolbar toolbar = (Toolbar) Fragments.findFragmentByTag(mActivity, "web").getView()
                .findViewById(com.brilabex.traffic.R.id.toolbar);

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        mLauncher.settle();

        assertNull(Fragments.findFragmentByTag(mActivity, "web"));
        assertTrue(Fragments.isLayerVisibleToUser(mActivity, R.id.layer_base));
    }

    @Test
    public void aScreenOpenedWhileThePausedActivityCannotShowItIsDropped() {
        mLauncher.mController.pause();

        open(R.id.layer_dashboard, "late", null);

        assertNull(Fragments.findFragmentByTag(mActivity, "late"));
        mLauncher.mController.resume();
    }
}
