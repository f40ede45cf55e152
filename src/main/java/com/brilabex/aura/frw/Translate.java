/*
 * Animates the TilesView translation from wherever it is when execute is called to a fixed target
 * point. The animation is eased, and its duration grows with the distance travelled.
 */
package com.brilabex.aura.frw;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

class Translate extends Step {

    private static final Interpolator sInterpolator = new AccelerateDecelerateInterpolator();

    private final int mMoveToX;
    private final int mMoveToY;
    private       float mSpeedMultiplier;

    public Translate(int moveToX, int moveToY) {
        this(moveToX, moveToY, 1);
    }

    public Translate(int moveToX, int moveToY, float speedMultiplier) {
        mMoveToX = moveToX;
        mMoveToY = moveToY;
        mSpeedMultiplier = speedMultiplier;
    }

    @Override
    public Animator execute(TilesView tilesView) {
        // The start point is read when execute runs, not when the animator starts, so a delayed
        // start still begins from the position captured here.
        final int startX = tilesView.getXTranslation();
        final int startY = tilesView.getYTranslation();
        final int endX   = mMoveToX;
        final int endY   = mMoveToY;

        // Only the animated fraction is read, so the 0 to 1000 range matters only as something for
        // the animator to run over.
        ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
        animator.setInterpolator(sInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fr = animation.getAnimatedFraction();

                int x = MathUtils.lerp(startX, endX, fr);
                int y = MathUtils.lerp(startY, endY, fr);

                tilesView.translateTo(x, y);
            }
        });

        int distance = MathUtils.distance(startX, startY, endX, endY);

        // For example, a distance of 500 with a getSpeed result of 2 gives 250 ms, and a zero
        // distance gives a zero duration. The cast truncates any fraction.
        int time = (int) (distance / tilesView.getSpeed(mSpeedMultiplier));

        animator.setDuration(time);

        return animator;
    }
}
