/*
 * Compound button that inflates its own layout into this FrameLayout and exposes a determinate
 * progress bar, a title, an icon and a spinner. Subclasses can swap the icon for the spinner while
 * work has no known progress.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.views.font_specials.STextView;

public class ProgressButtonView extends FrameLayout {
	protected ProgressBar mProgressBar;
	protected STextView mTitle;
	protected ImageView mIcon;
	protected ProgressBar mInfiniteProgressIndicator;

	public ProgressButtonView(Context context) {
		super(context);
		init(context);
	}

	public ProgressButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProgressButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// Inflating with attachToRoot true makes the layout's views children of this frame, so the
		// lookups below must come after it.
		LayoutInflater.from(context).inflate(R.layout.layout_progress_button, this, true);

		mProgressBar = (ProgressBar) findViewById(R.id.progressButtonBar);
		mTitle = (STextView) findViewById(R.id.progressButtonTitle);
		mIcon = (ImageView) findViewById(R.id.progressButtonIcon);
		mInfiniteProgressIndicator = (ProgressBar) findViewById(R.id.progressButtonInfiniteIndicator);
		// SRC_IN recolours the spinner's indeterminate drawable to the given colour while keeping
		// its shape.
		mInfiniteProgressIndicator.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.lq), PorterDuff.Mode.SRC_IN);
	}

	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
	}

	/**
	 * Takes a string resource id, not literal text.
	 */
	public void setTitle(int title) {
		mTitle.setText(title);
	}

	public void setIcon(int icon) {
		mIcon.setImageResource(icon);
	}

	/**
	 * Spinner and icon are shown one at a time: each of these two methods shows one and hides the
	 * other with GONE, so the hidden one takes no layout space.
	 */
	protected void showInfiniteProgressIndicator() {
		mInfiniteProgressIndicator.setVisibility(VISIBLE);
		mIcon.setVisibility(GONE);
	}

	protected void hideInfiniteProgressIndicator() {
		mInfiniteProgressIndicator.setVisibility(GONE);
		mIcon.setVisibility(VISIBLE);
	}
}
