/*
 * Draws three concentric circles centred near the bottom edge as a voice level indicator, with the
 * outer two radii scaled by setVolume and the innermost fixed.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VoiceInputView extends View {

    private float bigVolume = 1f;
    private float middleVolume;

    private int x, y;

    private Paint basePaint, middlePaint, topPaint;
    private int bigSize, middleSize, smallSize;

    public VoiceInputView(Context context) {
        this(context, null);
    }

    public VoiceInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        basePaint = new Paint();
        basePaint.setAntiAlias(true);
        basePaint.setColor(Color.parseColor("#E8F1FF"));


        middlePaint = new Paint();
        middlePaint.setAntiAlias(true);
        middlePaint.setColor(Color.parseColor("#DCEBFF"));


        topPaint = new Paint();
        topPaint.setAntiAlias(true);
        topPaint.setColor(Color.parseColor("#D0E6FF"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // x is taken before w may be narrowed. With w 360 and h 200, 200 × 1.4 = 280 exceeds 200,
        // so w becomes 180, giving radii 100, 60 and 30 and a centre at (180, 196).
        x = w / 2;

        if ((w / 1.8) * 1.4 > h) {
            w = (int) (h * 0.9);
        }

        bigSize = (int) (w / 1.8);
        bigVolume = bigSize;
        middleSize = w / 3;
        middleVolume = middleSize;
        smallSize = w / 6;

        y = (int) (h * 0.98);
        invalidate();
    }

    public void setVolume(float volume) {
        // Volume multiplies the base radii: with sizes 100 and 60, a volume of 0.5 gives 50 and
        // 30, and values above 1 grow the circles past their resting size.
        middleVolume = middleSize * volume;
        bigVolume = bigSize * volume;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // nothing to draw until the size is known
        if (bigSize == 0) {
            return;
        }

        canvas.drawCircle(x, y, bigVolume, basePaint);
        canvas.drawCircle(x, y, middleVolume, middlePaint);
        canvas.drawCircle(x, y, smallSize, topPaint);
    }
}
