package com.brilabex.aura.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

/**
 * Colours, drawables, sizes and small view animations.
 */
public class UiUtils {

    @ColorInt
    public static int getColor(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * The colour that the context's theme gives the attribute.
     */
    @ColorInt
    public static int getThemedColor(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return Color.TRANSPARENT;
        }
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }

    public static Drawable getDrawable(Context context, @DrawableRes int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * A drawable that may be a vector drawable, loaded the compatible way.
     */
    public static Drawable getVectorDrawable(Context context, @DrawableRes int drawableRes) {
        return AppCompatResources.getDrawable(context, drawableRes);
    }

    public static Drawable getVectorDrawableWithTint(Context context, @DrawableRes int drawableRes, @ColorInt int color) {
        Drawable drawable = getVectorDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        drawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    public static Drawable getVectorDrawableWithColorResTint(Context context, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        return getVectorDrawableWithTint(context, drawableRes, getColor(context, colorRes));
    }

    public static void setTint(ImageView imageView, @ColorInt int color) {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color));
    }

    public static float dpToPixels(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * The engine hands colours over as 0xAABBGGRR; Android wants 0xAARRGGBB.
     */
    @ColorInt
    public static int ABGRtoARGB(int abgr) {
        int alpha = (abgr >>> 24) & 0xFF;
        int blue = (abgr >>> 16) & 0xFF;
        int green = (abgr >>> 8) & 0xFF;
        int red = abgr & 0xFF;
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Shows the view, or hides it as INVISIBLE (it keeps its place in the layout).
     */
    public static void makeViewVisible(View view, boolean visible) {
        makeViewVisible(view, visible, false);
    }

    /**
     * Shows the view, or hides it: GONE when {@code gone} is set, INVISIBLE otherwise.
     */
    public static void makeViewVisible(View view, boolean visible, boolean gone) {
        if (view == null) {
            return;
        }
        int hiddenState = gone ? View.GONE : View.INVISIBLE;
        view.setVisibility(visible ? View.VISIBLE : hiddenState);
    }

    /**
     * Grows the view a little and lets it spring back.
     */
    public static void bounceAnimation(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.1f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(400);
        set.setInterpolator(new FastOutSlowInInterpolator());
        set.start();
    }

    /**
     * Pops a floating action button in from nothing.
     */
    public static void animateFab(View fab) {
        fab.setScaleX(0f);
        fab.setScaleY(0f);
        fab.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }
}
