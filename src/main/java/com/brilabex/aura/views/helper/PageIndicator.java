/*
 * A page indicator is a page-change listener that can be bound to a ViewPager.
 */
package com.brilabex.aura.views.helper;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);
}
