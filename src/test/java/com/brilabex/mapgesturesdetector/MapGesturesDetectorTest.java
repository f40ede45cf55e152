package com.brilabex.mapgesturesdetector;

import android.view.MotionEvent;

import com.brilabex.mapgesturesdetector.listener.SimpleMapGestureListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapGesturesDetectorTest {

    private final List<float[]> mMoves = new ArrayList<>();
    private int mDoubleTaps;
    private MapGesturesDetector mDetector;

    @Before
    public void setUp() {
        mDetector = new MapGesturesDetector(RuntimeEnvironment.getApplication(), new SimpleMapGestureListener() {
            @Override
            public boolean onMapMove(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
                mMoves.add(new float[]{distanceX, distanceY});
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event, boolean isTwoFingers) {
                mDoubleTaps++;
                return true;
            }
        });
    }

    private boolean touch(long downTime, long eventTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        boolean consumed = mDetector.onTouch(event);
        event.recycle();
        return consumed;
    }

    @Test
    public void dragMovesTheMapByTheFingerTravel() {
        touch(1000, 1000, MotionEvent.ACTION_DOWN, 100, 100);
        assertTrue(touch(1000, 1050, MotionEvent.ACTION_MOVE, 180, 160));
        touch(1000, 1100, MotionEvent.ACTION_UP, 180, 160);

        assertEquals(1, mMoves.size());
        assertEquals(80f, mMoves.get(0)[0], 0.01f);
        assertEquals(60f, mMoves.get(0)[1], 0.01f);
        assertEquals(0, mDoubleTaps);
    }

    @Test
    public void doubleTapIsReportedOnce() {
        touch(1000, 1000, MotionEvent.ACTION_DOWN, 100, 100);
        touch(1000, 1050, MotionEvent.ACTION_UP, 100, 100);
        touch(1150, 1150, MotionEvent.ACTION_DOWN, 102, 101);
        touch(1150, 1200, MotionEvent.ACTION_UP, 102, 101);

        assertEquals(1, mDoubleTaps);
        assertTrue(mMoves.isEmpty());
    }
}
