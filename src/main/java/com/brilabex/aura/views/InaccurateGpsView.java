package com.brilabex.aura.views;

import android.content.Context;
import android.util.AttributeSet;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.views.font_specials.STextView;

/**
 * Note that the position is not accurate. Asked to respond (the map was just locked to the
 * position), it shows for a while when the engine has no valid position or one less accurate than
 * the limit.
 */
public class InaccurateGpsView extends STextView {

    static final double ACCURACY_LIMIT_METERS = 50.0;
    private static final long SHOW_DURATION_MS = 3000L;
    private static final long FADE_DURATION_MS = 300L;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(FADE_DURATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            });
        }
    };

    public InaccurateGpsView(Context context) {
        super(context);
        init();
    }

    public InaccurateGpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InaccurateGpsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            setCoreText(R.string.inaccurate_gps_text);
            setVisibility(GONE);
        }
    }

    public void runResponseAnimation() {
        new ObjectHandler<Boolean>(() -> !PositionInfo.nativeHasLastValidPosition()
                || PositionInfo.nativeGetAccuracy() > ACCURACY_LIMIT_METERS).execute(inaccurate -> {
            if (inaccurate != null && inaccurate) {
                show();
            }
        });
    }

    private void show() {
        removeCallbacks(mHideRunnable);
        animate().cancel();
        if (getVisibility() != VISIBLE) {
            setAlpha(0f);
            setVisibility(VISIBLE);
        }
        animate().alpha(1f).setDuration(FADE_DURATION_MS);
        postDelayed(mHideRunnable, SHOW_DURATION_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mHideRunnable);
    }
}
