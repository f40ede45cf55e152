/*
 * Offers a button that starts the navigation demo, after which the view takes itself out of its
 * parent. It lays out its inflated content horizontally and gets 8 dp padding each time it is
 * attached.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.route.DemoManager;

public class DemoTeasingView extends LinearLayout {

	public DemoTeasingView(Context context) {
		this(context, null);
	}

	public DemoTeasingView(Context context, AttributeSet attrs) {
		this (context, attrs, 0);
	}
	
	public DemoTeasingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(final Context context) {
		setOrientation(HORIZONTAL);
		// Inflates the teaser layout into this view, which must contain demoTeasingButton for the
		// lookup below.
		inflate(context, R.layout.layout_demo_teasing, this);
		
		final View demoButton = findViewById(R.id.demoTeasingButton);
		demoButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the demo asynchronously and removes the teaser at once, without waiting
				// for the demo to start.
				DemoManager.nativeDemonstrateStartAsync(0, context);
				final ViewParent parent = getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(DemoTeasingView.this);
				}
			}
		});
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Padding is converted from dp on attach, so it follows the current display density.
		final int padding = (int) UiUtils.dpToPixels(getContext().getResources(), 8); 
		setPadding(padding, padding, padding, padding);
	}

}
