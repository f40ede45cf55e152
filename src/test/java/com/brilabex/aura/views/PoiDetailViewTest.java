package com.brilabex.aura.views;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.data.PlaceInfo;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.map.data.map_selection.MapSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PoiDetailViewTest {

    private final MapSelection mSquare = MapSelection.createSelectionFromPosition(new LongPosition(1714000, 4815000));

    @Test
    public void aSelectionShowsItsDetailsAndTheMainButtonHandsItOver() {
        PoiDetailView sheet = showSheet();
        List<MapSelection> clicked = new ArrayList<>();
        sheet.setupMainButton(R.drawable.on, R.string.route_selection_start, clicked::add);

        sheet.toggleSelection(new PoiDetailView.Data("Main Square", mSquare,
                new PlaceInfo(new SparseArray<>(), 0, null, "Hlavne namestie, Bratislava")));
        settle();

        assertEquals("Main Square", ((TextView) sheet.findViewById(R.id.bottomSheetTitle)).getText().toString());
        assertEquals("Hlavne namestie, Bratislava", ((TextView) sheet.findViewById(R.id.bottomSheetSubtitle)).getText().toString());
        assertEquals("48.15000, 17.14000", ((TextView) sheet.findViewById(R.id.poiDetailPositionRow)
                .findViewById(R.id.itemValue)).getText().toString());

        sheet.findViewById(R.id.bottomSheetMainButton).performClick();
        assertEquals(1, clicked.size());
        assertSame(mSquare, clicked.get(0));
    }

    @Test
    public void backCollapsesAnExpandedSheetAndHidingItIsReported() {
        PoiDetailView sheet = showSheet();
        List<Integer> states = new ArrayList<>();
        sheet.addOnStateChangedCallback(states::add);
        sheet.toggleSelection("Main Square", mSquare, null);
        settle();
        assertFalse(sheet.onBackPressed());

        // the selection already shown expands the sheet
        sheet.toggleSelection("Main Square", mSquare, null);
        settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertTrue(sheet.onBackPressed());
        settle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

        sheet.closeSheet();
        settle();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        assertEquals(Integer.valueOf(BottomSheetBehavior.STATE_HIDDEN), states.get(states.size() - 1));
    }

    private static PoiDetailView showSheet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinatorLayout root = new CoordinatorLayout(activity);
        PoiDetailView sheet = new PoiDetailView(activity);
        root.addView(sheet, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        settle();
        return sheet;
    }

    private static void settle() {
        ObjectHandler.postAndWait(() -> { });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
