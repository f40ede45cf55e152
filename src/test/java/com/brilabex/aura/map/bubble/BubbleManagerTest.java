package com.brilabex.aura.map.bubble;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.BubbleInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BubbleManagerTest {

    private final BubbleInfo mInfo = new BubbleInfo("Main Square", "Bratislava", 100, 200, 7L,
            MapSelection.createSelectionFromPosition(new LongPosition(1714000, 4815000)), null);

    @Test
    public void aSelectableBubbleShowsItsLabelAndReportsTaps() {
        FrameLayout layout = new FrameLayout(RuntimeEnvironment.getApplication());
        BubbleInterface controller = BubbleManager.newController(layout, 1);
        final List<BubbleInfo> clicked = new ArrayList<>();
        ((SelectBubbleInterface) controller).setOnBubbleClickListener(clicked::add);

        controller.createBubble(mInfo);
        TextView bubble = (TextView) layout.getChildAt(0);
        assertEquals("Main Square\nBratislava", bubble.getText().toString());

        bubble.performClick();
        assertEquals(1, clicked.size());
        assertSame(mInfo, clicked.get(0));

        controller.removeBubble();
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void aPlainBubbleCanBeHiddenAndComesBackWithRestoreState() {
        FrameLayout layout = new FrameLayout(RuntimeEnvironment.getApplication());
        BubbleInterface controller = BubbleManager.newController(layout, 0);
        assertEquals(0, controller.getType());

        controller.createBubble(mInfo);
        controller.setVisible(false);
        assertFalse(layout.getChildAt(0).isShown());

        controller.onDetach();
        assertEquals(0, layout.getChildCount());
        controller.setVisible(true);
        controller.restoreState();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, layout.getChildCount());
        assertFalse(layout.getChildAt(0).isClickable());
        assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
    }
}
