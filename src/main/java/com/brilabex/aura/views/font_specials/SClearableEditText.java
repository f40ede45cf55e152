package com.brilabex.aura.views.font_specials;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.TextViewCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;

/**
 * Edit text with a clear button at its end, shown while it has focus and text; a tap on it
 * empties the field and tells the clear listener.
 */
public class SClearableEditText extends SEditText {

    public interface OnClearListener {
        void onClear();
    }

    private Drawable mClearDrawable;
    private OnClearListener mOnClearListener;

    public SClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public SClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mClearDrawable = UiUtils.getVectorDrawableWithTint(context, R.drawable.abc_ic_clear_material,
                getCurrentHintTextColor());
        if (mClearDrawable != null) {
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        updateClearButton();
    }

    public void setOnClearListener(OnClearListener listener) {
        mOnClearListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    private void updateClearButton() {
        final boolean show = hasFocus() && getText() != null && getText().length() > 0;
        final Drawable[] drawables = TextViewCompat.getCompoundDrawablesRelative(this);
        TextViewCompat.setCompoundDrawablesRelative(this, drawables[0], drawables[1],
                show ? mClearDrawable : null, drawables[3]);
    }

    private boolean isClearButtonShown() {
        return mClearDrawable != null && TextViewCompat.getCompoundDrawablesRelative(this)[2] == mClearDrawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClearButtonShown() && event.getAction() == MotionEvent.ACTION_UP) {
            final int width = mClearDrawable.getBounds().width() + getPaddingRight() + getCompoundDrawablePadding();
            final boolean onButton = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                    ? event.getX() <= width
                    : event.getX() >= getWidth() - width;
            if (onButton) {
                setText("");
                if (mOnClearListener != null) {
                    mOnClearListener.onClear();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
