package com.brilabex.aura.views;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.route.data.TrafficItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouteSelectionBottomSheetViewTest {

    @Test
    public void theSheetShowsTheRoutesTimeLengthAndKindAndStartsItOnceComputed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinatorLayout root = new CoordinatorLayout(activity);
        RouteSelectionBottomSheetView sheet = new RouteSelectionBottomSheetView(activity);
        root.addView(sheet, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        List<Integer> actions = new ArrayList<>();
        sheet.setOnMainButtonClickedListener(actions::add);
        TextView title = (TextView) sheet.findViewById(R.id.bottomSheetTitle);
        TextView subtitle = (TextView) sheet.findViewById(R.id.bottomSheetSubtitle);

        sheet.onComputingStarted();
        sheet.findViewById(R.id.bottomSheetMainButton).performClick();
        assertTrue(actions.isEmpty());

        RouteData slower = new RouteData(1, 12345, 900, 0);
        slower.setRouteType(RouteData.RouteType.TimeSlower);
        slower.setDurationDifference(300);
        TrafficItem heavy = new TrafficItem(120, TrafficItem.LEVEL_HEAVY);
        sheet.onComputingFinished();
        sheet.setShortTitle(slower, heavy);
        sheet.setShortSubtitle(slower, heavy);
        sheet.enableStartButton();

        assertEquals("15 min", title.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.traffic_level_heavy, null), title.getCurrentTextColor());
        assertEquals("12.3 km \u00b7 5 min slower \u00b7 2 min traffic delay", subtitle.getText().toString());

        RouteData shortest = new RouteData(2, 900, 1200, 0);
        shortest.setRouteType(RouteData.RouteType.Shortest);
        sheet.setShortSubtitle(shortest, null);
        assertEquals("0.9 km \u00b7 Shortest route", subtitle.getText().toString());

        sheet.setupPreviewButton();
        sheet.findViewById(R.id.bottomSheetMainButton).performClick();
        sheet.findViewById(R.id.bottomSheetPreviewButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, actions.size());
        assertEquals(RouteSelectionBottomSheetView.BUTTON_ACTION_START, (int) actions.get(0));
        assertEquals(RouteSelectionBottomSheetView.BUTTON_ACTION_PREVIEW, (int) actions.get(1));
    }
}
