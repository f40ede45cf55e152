package com.brilabex.aura.views.font_specials;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.resources.Typefaces;
import com.brilabex.aura.views.UpdateAwareDrawerArrow;

/**
 * Toolbar whose title and menu titles are shown in the engine's language and in the app's font.
 * An update-aware navigation icon is attached to the engine's events while the toolbar is.
 */
public class SToolbar extends Toolbar {

    private UpdateAwareDrawerArrow mUpdateAwareIcon;

    public SToolbar(Context context) {
        super(context);
    }

    public SToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(ResourceManager.getCoreString(getContext(), resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        applyTitleFont();
    }

    private void applyTitleFont() {
        if (isInEditMode()) {
            return;
        }
        // The title view is made by the first non-empty title; it is the child showing the title.
        final CharSequence title = getTitle();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof TextView && title != null && title.equals(((TextView) child).getText())) {
                ((TextView) child).setTypeface(Typefaces.getFont(getContext(), R.string.font_open_sans_semi_bold));
            }
        }
    }

    /**
     * The back arrow, in the theme's icon colour.
     */
    public void setNavigationIconAsUp() {
        final DrawerArrowDrawable arrow = new DrawerArrowDrawable(getContext());
        arrow.setColor(UiUtils.getThemedColor(getContext(), R.attr.gv));
        arrow.setProgress(1f);
        setNavigationIcon(arrow);
    }

    public void setUpdateAwareNavigationIcon(UpdateAwareDrawerArrow icon) {
        if (mUpdateAwareIcon != null && isAttachedToWindow()) {
            mUpdateAwareIcon.onDetach();
        }
        mUpdateAwareIcon = icon;
        setNavigationIcon(icon);
        if (icon != null && isAttachedToWindow()) {
            icon.onAttach();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mUpdateAwareIcon != null && !isInEditMode()) {
            mUpdateAwareIcon.onAttach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mUpdateAwareIcon != null && !isInEditMode()) {
            mUpdateAwareIcon.onDetach();
        }
    }

    @Override
    public void inflateMenu(int resId) {
        super.inflateMenu(resId);
        invalidateMenuStrings();
    }

    /**
     * Inflates the menu and tints its icons with the colour.
     */
    public void inflateMenu(int resId, int iconColor) {
        inflateMenu(resId);
        final Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            final Drawable icon = item.getIcon();
            if (icon != null) {
                final Drawable tinted = DrawableCompat.wrap(icon).mutate();
                DrawableCompat.setTint(tinted, iconColor);
                item.setIcon(tinted);
            }
        }
    }

    /**
     * Shows the menu's titles in the engine's language; call it after a title changes.
     */
    public void invalidateMenuStrings() {
        if (isInEditMode()) {
            return;
        }
        final Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            final CharSequence title = item.getTitle();
            if (title != null) {
                item.setTitle(ResourceManager.getCoreString(title));
            }
        }
    }
}
