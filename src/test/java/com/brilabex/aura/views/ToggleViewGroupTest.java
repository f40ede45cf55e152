package com.brilabex.aura.views;

import android.app.Activity;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.route.RouteManager.RouteComputeMode;
import com.brilabex.aura.views.font_specials.SToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToggleViewGroupTest {

    @Test
    public void exactlyOneButtonIsCheckedAndOnlyAChangeIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SToggleButtonGroup<RouteComputeMode> group = new SToggleButtonGroup<>(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.enumClass, RouteComputeMode.class.getName()).build());
        SToggleButton car = button(activity, "MODE_CAR");
        SToggleButton walk = button(activity, "MODE_PEDESTRIAN");
        group.addView(car);
        group.addView(walk);
        List<RouteComputeMode> changes = new ArrayList<>();
        group.addSelectionChangeListener(changes::add);

        // the first tagged button is the default selection
        assertTrue(car.isChecked());
        assertFalse(walk.isChecked());

        walk.performClick();
        assertTrue(walk.isChecked());
        assertFalse(car.isChecked());
        walk.performClick();
        assertTrue(walk.isChecked());
        assertEquals(1, changes.size());
        assertEquals(RouteComputeMode.MODE_PEDESTRIAN, changes.get(0));

        group.setSelected(RouteComputeMode.MODE_CAR, true);
        assertTrue(car.isChecked());
        assertFalse(walk.isChecked());
        assertEquals(RouteComputeMode.MODE_CAR, changes.get(1));
    }

    private static SToggleButton button(Activity activity, String tag) {
        SToggleButton button = new SToggleButton(activity);
        button.setTag(tag);
        return button;
    }
}
