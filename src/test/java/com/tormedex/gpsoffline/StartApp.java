package com.tormedex.gpsoffline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.Launcher;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.brilabex.aura.helper.ObjectHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app under Robolectric as the launcher does (the splash, then
 * OfflineHomeActivity), with the engine stand-in, lets the start-up run, writes the screen to
 * target/start.png and prints the fragment showing in each layer. Not a test (no assertions);
 * run it with
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class StartApp {

    private static final int[] LAYERS = {R.id.layer_base, R.id.layer_overlay, R.id.layer_dashboard, R.id.layer_top_overlay};
    private static final String[] LAYER_NAMES = {"layer_base", "layer_overlay", "layer_dashboard", "layer_top_overlay"};

    @Test
    public void start() throws Exception {
        final OfflineHomeActivity activity = Launcher.throughSplash(Launcher.launcherIntent()).get();

        // the engine works on its own thread, the app answers on the main looper; the screen is
        // drawn every 100 ms, as Android draws its frames
        final View decor = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            ObjectHandler.postAndWait(() -> { });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            decor.draw(new Canvas(bitmap));
        }
        final File png = new File(System.getProperty("start.png", "target/start.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("screen: " + png.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        for (int i = 0; i < LAYERS.length; i++) {
            final Fragment fragment = activity.getSupportFragmentManager().findFragmentById(LAYERS[i]);
            System.out.println(LAYER_NAMES[i] + ": " + (fragment == null ? "-" : fragment.getClass().getSimpleName() + " \"" + fragment.getTag() + "\""));
        }
        System.out.println("drawer open: " + activity.isDrawerVisible());
    }
}
