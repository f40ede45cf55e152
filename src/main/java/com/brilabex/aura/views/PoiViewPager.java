/*
 * Pager that remembers a default page and the most recently added page-change listener, so that
 * after its state is restored it can report the default page as selected again when the pager
 * lands on it.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PoiViewPager extends ManagedViewPager {
	
	private int mDefaultPage;
	private ViewPager.OnPageChangeListener mListener;
	
	public PoiViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setDefaultPage(int item) {
		mDefaultPage = item;
		setCurrentItem(mDefaultPage);
	}
	
	/** Handling onRestoreInstanceState so that the listener is notified when the default page is restored. */
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
		
		if (null != mListener) {
			if (getCurrentItem() == mDefaultPage) {
				mListener.onPageSelected(mDefaultPage);
			}
		}
	}
	
	@Override
	public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		super.addOnPageChangeListener(listener);
		// Only the last listener added is kept here; earlier ones stay registered with the
		// superclass but get no extra call on restore.
		mListener = listener;
	}
	
}
