/*
 * A text button whose background doubles as a horizontal progress bar. onDraw first fills a
 * rounded rectangle with the background paint. It then clips away the rectangle from the progress
 * point to the right edge and fills again with the progress paint, so only the completed left part
 * changes colour. Text and an optional foreground drawable are drawn on top. Progress is clamped
 * to 0..100, and 99 or more counts as finished.
 */
package com.brilabex.aura.frw;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.brilabex.aura.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.views.font_specials.SButton;
import com.brilabex.aura.views.helper.ForegroundDrawableDelegate;

public class SProgressButton extends SButton {

	private boolean mInProgressMode;
	private float mRoundRadius;
	private Paint mBgPaint;
	private Paint mProgressPaint;
	private RectF mBgRect;
	private RectF mProgressRect;
	private float mProgress;
	private ForegroundDrawableDelegate mForegroundDelegate = new ForegroundDrawableDelegate(this);

	public SProgressButton(Context context) {
		super(context);
		init(context, null, 0);
	}

	public SProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public SProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// The view paints its own rounded background in onDraw, so the standard background is
		// removed on every version.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			setBackgroundDrawable(null);
		} else {
			setBackground(null);
		}

		// Index 0 of the SForegroundImageView styleable supplies the optional foreground drawable.
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SForegroundImageView, defStyle, 0);
		final Drawable foreground = a.getDrawable(0);
		if (foreground != null) {
			mForegroundDelegate.setForeground(foreground);
		}
		a.recycle();

		Resources resources = context.getResources();
		mRoundRadius = resources.getDimension(com.direction.offlinenavigation.offlinegps.offline.maps.R.dimen.line3);
		mBgPaint = new Paint();
		mBgPaint.setColor(UiUtils.getColor(context, com.direction.offlinenavigation.offlinegps.offline.maps.R.color.go));
		mBgPaint.setAntiAlias(true);

		mProgressPaint = new Paint();
		mProgressPaint.setColor(UiUtils.getColor(context, com.direction.offlinenavigation.offlinegps.offline.maps.R.color.abc_ic_voice_search_api_material));
		mProgressPaint.setAntiAlias(true);
	}

	public float getProgress() {
		return mProgress;
	}

	/**
	 * The threshold is 99, not 100, so a value of 99 already counts as finished.
	 */
	public boolean isFinished() {
		return mProgress >= 99F;
	}

	public void setInProgressMode(boolean inProgressMode) {
		mInProgressMode = inProgressMode;
		// Re-applies the stored progress with a redraw, so turning the mode on moves the bar
		// straight away.
		setProgress(mProgress, true);
	}

	public void setProgress(float percent) {
		setProgress(percent, mInProgressMode);
	}

	private void setProgress(float percent, boolean update) {
		// The value is clamped between 0 and 100 before it is stored.
		mProgress = MathUtils.clamp(percent, 0F, 100F);
		adjustProgressRect(mProgress, update);
	}

	private void adjustProgressRect(float percent, boolean update) {
		// Until the first size change these rectangles are null; the value is only stored, and
		// onSizeChanged applies it later.
		if (mBgRect != null && mProgressRect != null) {
			if (mInProgressMode) {
				// Moves only the left edge of the progress rectangle: with width 400 and 25
				// percent, left becomes 100, so the progress colour covers x from 0 to 100.
				mProgressRect.left = getMeasuredWidth() * (percent / 100.F);
			}

			if (update) {
				invalidate();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mBgRect = new RectF(0, 0, w, h);
		mProgressRect = new RectF(mBgRect);
		mForegroundDelegate.onSizeChanged(w, h, oldw, oldh);
		// No invalidate here, because a size change already leads to a redraw.
		adjustProgressRect(mProgress, false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBgRect != null && mProgressRect != null) {
			canvas.drawRoundRect(mBgRect, mRoundRadius, mRoundRadius, mBgPaint);
			// Removes the region that is not yet complete, so the second fill only paints the
			// completed part.
			canvas.clipRect(mProgressRect, Region.Op.DIFFERENCE);
			canvas.drawRoundRect(mBgRect, mRoundRadius, mRoundRadius, mProgressPaint);
			// Adds the clipped region back before the text and foreground are drawn.
			canvas.clipRect(mProgressRect, Region.Op.UNION);
		}

		super.onDraw(canvas);
		mForegroundDelegate.onDraw(canvas);
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// The foreground delegate's drawable must be recognised here so its invalidations and
		// animations reach this view.
		return super.verifyDrawable(who) || mForegroundDelegate.verifyDrawable(who);
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		mForegroundDelegate.jumpDrawablesToCurrentState();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		mForegroundDelegate.drawableStateChanged();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mForegroundDelegate.onLayout(changed, l, t, r, b);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void drawableHotspotChanged(float x, float y) {
		super.drawableHotspotChanged(x, y);
		mForegroundDelegate.drawableHotspotChanged(x, y);
	}
}
