package com.brilabex.aura.views.animation;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Build;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
        return new NoPauseAnimator(animator);
    }

    /**
     * The reveal as the transition sees it: a circular reveal can't be paused, and a transition
     * that starts while it runs pauses it, so pause and resume do nothing.
     */
    private static class NoPauseAnimator extends Animator {

        private final Animator mReveal;

        NoPauseAnimator(Animator reveal) {
            mReveal = reveal;
            reveal.addListener(new AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    for (AnimatorListener listener : listeners()) {
                        listener.onAnimationStart(NoPauseAnimator.this);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    for (AnimatorListener listener : listeners()) {
                        listener.onAnimationEnd(NoPauseAnimator.this);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    for (AnimatorListener listener : listeners()) {
                        listener.onAnimationCancel(NoPauseAnimator.this);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    for (AnimatorListener listener : listeners()) {
                        listener.onAnimationRepeat(NoPauseAnimator.this);
                    }
                }
            });
        }

        private List<AnimatorListener> listeners() {
            final List<AnimatorListener> listeners = getListeners();
            return listeners == null ? Collections.<AnimatorListener>emptyList() : new ArrayList<>(listeners);
        }

        @Override
        public void start() {
            mReveal.start();
        }

        @Override
        public void cancel() {
            mReveal.cancel();
        }

        @Override
        public void end() {
            mReveal.end();
        }

        @Override
        public void pause() {
        }

        @Override
        public void resume() {
        }

        @Override
        public long getStartDelay() {
            return mReveal.getStartDelay();
        }

        @Override
        public void setStartDelay(long startDelay) {
            mReveal.setStartDelay(startDelay);
        }

        @Override
        public Animator setDuration(long duration) {
            mReveal.setDuration(duration);
            return this;
        }

        @Override
        public long getDuration() {
            return mReveal.getDuration();
        }

        @Override
        public void setInterpolator(TimeInterpolator value) {
            mReveal.setInterpolator(value);
        }

        @Override
        public boolean isRunning() {
            return mReveal.isRunning();
        }

        @Override
        public boolean isStarted() {
            return mReveal.isStarted();
        }
    }
}
