package com.brilabex.aura.views;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.settings.data.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "port")
public class CurrentStreetViewTest {

    @Test
    public void theStreetsPartsTakeTwoLinesInPortraitAndOneInLandscape() {
        CurrentStreetView view = attachWithStreets(1);

        RouteEventsReceiver.onCurrentStreetChange("Obchodna|Bratislava|Slovakia");
        assertEquals("Obchodna\nBratislava", view.getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());

        Configuration landscape = new Configuration(view.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        view.dispatchConfigurationChanged(landscape);
        assertEquals("Obchodna, Bratislava, Slovakia", view.getText().toString());
    }

    @Test
    public void withStreetsOffTheViewStaysHidden() {
        CurrentStreetView view = attachWithStreets(0);

        RouteEventsReceiver.onCurrentStreetChange("Obchodna");
        RouteEventsReceiver.onCurrentStreetChange("Obchodna");

        assertEquals(View.GONE, view.getVisibility());
    }

    private static CurrentStreetView attachWithStreets(int streets) {
        SettingsManager.nativeSetSettingsAsync(SettingsManager.ESettingsType.eStreets, streets);
        ObjectHandler.postAndWait(() -> { });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CurrentStreetView view = new CurrentStreetView(activity);
        activity.setContentView(view);
        return view;
    }
}
