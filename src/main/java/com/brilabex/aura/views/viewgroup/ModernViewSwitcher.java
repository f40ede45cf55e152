package com.brilabex.aura.views.viewgroup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one of its children at a time and cross-fades to another on switchTo. Before it is on
 * screen a switch is immediate.
 */
public class ModernViewSwitcher extends FrameLayout {

    public interface ModernViewSwitcherAnimationListener {
        void onAnimationStart(ModernViewSwitcher modernViewSwitcher);

        void onAnimationEnd(ModernViewSwitcher modernViewSwitcher);
    }

    private static final long FADE_DURATION = 200L;

    private int mCurrentIndex;
    private ModernViewSwitcherAnimationListener mAnimationListener;

    public ModernViewSwitcher(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ModernViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public ModernViewSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ModernViewSwitcher(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mCurrentIndex = 0;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only the current child shows; the others wait hidden.
        child.setVisibility(indexOfChild(child) == mCurrentIndex ? VISIBLE : GONE);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setModernViewSwitcherAnimationListener(ModernViewSwitcherAnimationListener listener) {
        mAnimationListener = listener;
    }

    public void switchToNext() {
        final int count = getChildCount();
        if (count > 0) {
            switchTo((mCurrentIndex + 1) % count);
        }
    }

    /**
     * Shows the child at the index; an index without a child, or the current one, changes nothing.
     */
    public void switchTo(int index) {
        if (index == mCurrentIndex || index < 0 || index >= getChildCount()) {
            return;
        }

        final View oldChild = getChildAt(mCurrentIndex);
        final View newChild = getChildAt(index);
        mCurrentIndex = index;

        if (!isAttachedToWindow() || !isShown()) {
            if (oldChild != null) {
                oldChild.animate().cancel();
                oldChild.setAlpha(1f);
                oldChild.setVisibility(GONE);
            }
            newChild.animate().cancel();
            newChild.setAlpha(1f);
            newChild.setVisibility(VISIBLE);
            return;
        }

        if (mAnimationListener != null) {
            mAnimationListener.onAnimationStart(this);
        }

        if (oldChild != null) {
            oldChild.animate().cancel();
            oldChild.animate().alpha(0f).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    oldChild.animate().setListener(null);
                    // A later switch may have brought this child back in the meantime.
                    if (indexOfChild(oldChild) != mCurrentIndex) {
                        oldChild.setVisibility(GONE);
                    }
                    oldChild.setAlpha(1f);
                }
            });
        }

        newChild.animate().cancel();
        newChild.setAlpha(0f);
        newChild.setVisibility(VISIBLE);
        newChild.animate().alpha(1f).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                newChild.animate().setListener(null);
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationEnd(ModernViewSwitcher.this);
                }
            }
        });
    }
}
