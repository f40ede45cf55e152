package com.brilabex.aura.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.dashboard.plugins.TripomaticDialogFragment;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.navigate.LaunchedApp;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.fragment.RouteSelectionBottomSheetFragment;
import com.brilabex.aura.sos.fragment.SosFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard as the drawer opens it, tile by tile.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private LaunchedApp mApp;

    @Before
    public void setUp() {
        EngineState.reset();
        EngineState.setInstalledMaps("SK");
        EngineState.setPosition(new LongPosition(1710700, 4814400));
        mApp = LaunchedApp.launch();
        ((NavigationView) mApp.view(R.id.navigationDrawerMenu)).getMenu()
                .performIdentifierAction(R.id.navigationDrawerDashboard, 0);
        mApp.settle();
    }

    @After
    public void tearDown() {
        mApp.finish();
    }

    private ViewGroup grid() {
        return mApp.view(R.id.dashboardGrid);
    }

    private void tapTile(String label) {
        for (int i = 0; i < grid().getChildCount(); i++) {
            if (LaunchedApp.findText(grid().getChildAt(i), label) != null) {
                grid().getChildAt(i).performClick();
                mApp.settle();
                return;
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /**
     * SOS opens its screen with the position in the dashboard's place; Back returns to the
     * dashboard.
     */
    @Test
    public void sosOpensItsScreenWithThePosition() {
        tapTile("SOS");

        SosFragment sos = (SosFragment) mApp.byTag("fragment_sos_tag");
        assertNotNull(sos);
        assertNotNull(LaunchedApp.findText(sos.getView(), "48.14400, 17.10700"));
        assertNull(grid());

        mApp.activity().onBackPressed();
        mApp.settle();
        assertTrue(grid().isEnabled());
    }

    @Test
    public void navigateToPhotoMakesThePlaceThePhotoWasTakenTheDestination() throws Exception {
        tapTile("Navigate to photo");
        ShadowActivity.IntentForResult picker = shadowOf(mApp.activity()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        File photo = mFolder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "48/1,9/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "17/1,6/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();

        shadowOf(mApp.activity()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        mApp.settle();

        assertTrue(mApp.inLayer(R.id.layer_base) instanceof RouteSelectionBottomSheetFragment);
        RouteNavigateData route = RouteNavigateData.getInstance(mApp.activity());
        LongPosition destination = route.getWaypointMapSel(route.getDestinationWaypointIndex()).getPosition();
        assertEquals(1710000, destination.getX());
        assertEquals(4815000, destination.getY());
    }

    @Test
    public void theTravelGuideTileOpensItsTeaser() {
        tapTile("Travel guide");

        assertTrue(mApp.byTag("tripomatic_dialog") instanceof TripomaticDialogFragment);
    }
}
