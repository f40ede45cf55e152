package com.brilabex.aura.route;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.navigate.LaunchedApp;
import com.brilabex.aura.route.data.RouteData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import standin.engine.EngineState;

import static org.junit.Assert.assertTrue;

/**
 * A route the engine still held when the app stopped is navigated again once the user agrees.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RestoreRouteTest {

    @Test
    public void continuingTheRestoredRouteNavigatesIt() {
        EngineState.reset();
        EngineState.setInstalledMaps("SK");
        EngineState.setRoutes(Collections.singletonList(new RouteData(0, 12000, 900, 0)));
        RouteManager.nativeRouteRecomputeAsync(RouteManager.RouteComputeMode.MODE_CAR);
        ObjectHandler.postAndWait(() -> { });
        LaunchedApp app = LaunchedApp.launch();
        try {
            AlertDialog restore = ShadowAlertDialog.getLatestAlertDialog();
            restore.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.settle();

            assertTrue(app.inLayer(R.id.layer_base) instanceof DriveWithRouteFragment);
        } finally {
            app.finish();
        }
    }
}
