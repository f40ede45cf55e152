package com.brilabex.aura.views.behavior;

import android.app.Activity;
import android.support.design.widget.CoordinatorLayout;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SaferBottomSheetBehaviorTest {

    @Test
    public void touchesAndNestedScrollsBeforeTheSheetIsLaidOutAreLeftAlone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        View sheet = new View(activity);
        parent.addView(sheet);
        SaferBottomSheetBehavior<View> behavior = new SaferBottomSheetBehavior<>();
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);

        // the base behaviour reads the scrolling child it finds in its first layout
        assertFalse(behavior.onInterceptTouchEvent(parent, sheet, down));
        assertFalse(behavior.onTouchEvent(parent, sheet, down));
        behavior.onNestedPreScroll(parent, sheet, sheet, 0, 20, new int[2], 0);
        behavior.onStopNestedScroll(parent, sheet, sheet, 0);
        assertFalse(behavior.onNestedPreFling(parent, sheet, sheet, 0, 100));
    }
}
