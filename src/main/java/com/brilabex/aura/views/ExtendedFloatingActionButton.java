package com.brilabex.aura.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;

/**
 * Pill-shaped action button with an icon and a text; the text folds away as the animation value
 * goes from 0 (extended) to 1 (icon only).
 */
public class ExtendedFloatingActionButton extends LinearLayout {

    private ImageView mIcon;
    private TextView mText;
    private int mTextColor;

    public ExtendedFloatingActionButton(Context context) {
        this(context, null);
    }

    public ExtendedFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        final int horizontal = (int) UiUtils.dpToPixels(getResources(), 16);
        final int vertical = (int) UiUtils.dpToPixels(getResources(), 12);
        setPadding(horizontal, vertical, horizontal, vertical);
        LayoutInflater.from(context).inflate(R.layout.layout_extended_fab, this, true);
        mIcon = (ImageView) findViewById(R.id.extendedFabIcon);
        mText = (TextView) findViewById(R.id.extendedFabText);
        mTextColor = mText.getCurrentTextColor();
        ViewCompat.setElevation(this, UiUtils.dpToPixels(getResources(), 6));
        setBackgroundColors(UiUtils.getColor(context, R.color.cn), UiUtils.getColor(context, R.color.go));
    }

    public void setText(int resId) {
        mText.setText(ResourceManager.getCoreString(getContext(), resId));
    }

    public CharSequence getText() {
        return mText.getText();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        mText.setTextColor(color);
        setIconTint();
    }

    public void setVectorDrawableCompatIcon(int drawableRes) {
        mIcon.setImageDrawable(UiUtils.getVectorDrawable(getContext(), drawableRes));
        setIconTint();
    }

    private void setIconTint() {
        UiUtils.setTint(mIcon, mTextColor);
    }

    /**
     * A pill of the background colour with a ripple of the ripple colour.
     */
    public void setBackgroundColors(int backgroundColor, int rippleColor) {
        final GradientDrawable pill = new GradientDrawable();
        pill.setCornerRadius(UiUtils.dpToPixels(getResources(), 28));
        pill.setColor(backgroundColor);
        setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor), pill, null));
    }

    /**
     * @param value 0 shows the text, 1 only the icon
     */
    public void setAnimationValue(float value) {
        mText.setAlpha(1f - value);
        mText.setVisibility(value >= 1f ? GONE : VISIBLE);
    }
}
