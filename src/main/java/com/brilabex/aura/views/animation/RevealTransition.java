package com.brilabex.aura.views.animation;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Build;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

/**
 * Circular reveal around a point: an appearing view grows from the start radius to the end
 * radius, a disappearing one shrinks back.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RevealTransition extends Visibility {

    private final Point mCenter;
    private final int mStartRadius;
    private final int mEndRadius;

    public RevealTransition(Point center, int startRadius, int endRadius, long duration) {
        mCenter = center;
        mStartRadius = startRadius;
        mEndRadius = endRadius;
        setDuration(duration);
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return createReveal(view, mStartRadius, mEndRadius);
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return createReveal(view, mEndRadius, mStartRadius);
    }

    private Animator createReveal(View view, int fromRadius, int toRadius) {
        final Animator animator = ViewAnimationUtils.createCircularReveal(view, mCenter.x, mCenter.y, fromRadius, toRadius);
        animator.setDuration(getDuration());
        return animator;
    }
}
