/*
 * Shows the vehicle's current speed and its unit inside a filled circle, coloring the circle
 * differently while the vehicle is speeding. While the view is attached, a background thread polls
 * the native speed every 500 ms, reformats the text when the whole-number speed changes, and posts
 * a redraw. That thread waits while the view is not visible and is woken by onVisibilityChanged or
 * by setFinished on detach. Speed-limit events, configuration changes and focus changes re-query
 * the speeding state asynchronously to set the background color.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.MapItemsInfinarioProvider;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.SpeedLimitListener;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.SpeedInfoItem;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.resources.Typefaces;
import com.brilabex.aura.resources.ValueUnitPair;

import java.lang.ref.WeakReference;

public class CurrentSpeedView extends View implements SpeedLimitListener {

	private Paint mBackgroundPaint;
	private Paint mSpeedPaint;
	private Paint mUnitsPaint;

	/**
	 * Normal and speeding background colors, chosen from by setBgColor and setBgColorAsync.
	 */
	private int mSpeedingColor, mPussyColor;

	private float mSpeedTextY;
	private float mUnitsTextY;

	private int mCenterX, mCenterY;

	private int mRadius;

	private String mCurrentSpeedText = "";
	private String mSpeedUnits = "";

	/**
	 * These initializers run after the View superclass constructor and before loadColors, so
	 * getContext() is already set and the typefaces exist when loadColors applies them.
	 */
	private final Typeface mBoldTypeface = Typefaces.getFont(getContext(), R.string.font_open_sans_bold);
	private final Typeface mNormalTypeface = Typefaces.getFont(getContext(), R.string.font_open_sans_semi_bold);

	/**
	 * Last whole-number speed seen; the polling thread compares against it so unchanged speeds do
	 * not trigger formatting or redraws.
	 */
	private int mCurrentSpeedValue;
	/**
	 * One thread per attach. Thread.start() may only be called once, so a new thread is made when
	 * the same view is attached again.
	 */
	private CurrentSpeedThread mUpdateThread = new CurrentSpeedThread(this);

	public CurrentSpeedView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		loadColors(context);
		// Starts the display at 0 so the text and unit are filled before the first poll.
		setCurrentSpeedAsync(0);
	}

	public CurrentSpeedView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		loadColors(context);
		setCurrentSpeedAsync(0);
	}

	public CurrentSpeedView(Context context) {
		super(context);
		loadColors(context);
		setCurrentSpeedAsync(0);
	}

	@TargetApi(21)
	public CurrentSpeedView(Context context, AttributeSet attributeSet,
							int defStyleAttr, int defStyleRes) {
		super(context, attributeSet, defStyleAttr, defStyleRes);
		loadColors(context);
	}

	private void loadColors(Context context) {
		int colorText = UiUtils.getColor(context, R.color.lq);
		mPussyColor = UiUtils.getColor(context, R.color.iy);
		mSpeedingColor = UiUtils.getColor(context, R.color.dz);

		// The background starts in the normal color until a speeding query answers.
		mBackgroundPaint = initDefaultPaint(mPussyColor);

		mSpeedPaint = initDefaultPaint(colorText);
		mSpeedPaint.setTextAlign(Paint.Align.CENTER);
		mSpeedPaint.setTypeface(mBoldTypeface);

		mUnitsPaint = initDefaultPaint(colorText);
		mUnitsPaint.setTextAlign(Paint.Align.CENTER);
		mUnitsPaint.setTypeface(mNormalTypeface);
	}

	private Paint initDefaultPaint(int setColor) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(setColor);
		return paint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isInEditMode()) {
			drawSpeed(canvas);
		}
	}

	/**
	 * The circle is drawn first so the text lands on top of it.
	 */
	private void drawSpeed(Canvas canvas) {
		// background
		canvas.drawCircle(mCenterX, mCenterY, mRadius, mBackgroundPaint);

		canvas.drawText(mCurrentSpeedText, mCenterX, mSpeedTextY, mSpeedPaint);
		canvas.drawText(mSpeedUnits, mCenterX, mUnitsTextY, mUnitsPaint);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InfinarioAnalyticsLogger.getInstance(getContext())
						.track("Map item actions",
								new MapItemsInfinarioProvider(getContext(),
										"actual speed tapped"));
			}
		});
		MapEventsReceiver.registerSpeedLimitListener(this);

		// A started or finished thread cannot be started again, so a fresh one is made on
		// re-attach; for a first attach the thread built with the field is still NEW and is used.
		if (mUpdateThread.getState() != Thread.State.NEW) {
			mUpdateThread = new CurrentSpeedThread(this);
		}
		mUpdateThread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		MapEventsReceiver.unregisterSpeedLimitListener(this);

		// Sets the stop flag and wakes the thread if it waits; the loop ends at its next flag
		// check.
		mUpdateThread.setFinished(true);
	}

	private static class CurrentSpeedThread extends Thread {

		private boolean mFinished;
		/**
		 * Held weakly so the thread does not keep a detached view in memory; run returns once the
		 * view is collected.
		 */
		private final WeakReference<CurrentSpeedView> mView;

		private CurrentSpeedThread(CurrentSpeedView view) {
			mView = new WeakReference<CurrentSpeedView>(view);
		}

		@Override
		public void run() {
			try {
				while (!mFinished) {
					CurrentSpeedView currentSpeedView = mView.get();
					if (currentSpeedView == null) {
						return;
					}

					// Blocks on the thread's own monitor while the view is not VISIBLE; the notify
					// in onVisibilityChanged or setFinished ends the wait.
					if (!(currentSpeedView.getVisibility() == VISIBLE)) {
						synchronized (this) {
							wait();
						}
					}

					Thread.sleep(500);

					// The cast drops the fraction, so 49.9 shows as 49.
					int currentSpeed = (int) PositionInfo.nativeGetCurrentVehicleSpeed();
					if(currentSpeed != currentSpeedView.mCurrentSpeedValue) {
						// Formats on this worker thread, then postInvalidate has the redraw run on
						// the UI thread.
						currentSpeedView.setCurrentSpeed(currentSpeed);
						currentSpeedView.postInvalidate();
					}
				}
			} catch (InterruptedException e) {
				// An interrupt ends polling for this thread.
				e.printStackTrace();
			}
		}

		public void setFinished(boolean finished) {
			mFinished = finished;
			synchronized (this) {
				notify();
			}
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		setBgColorAsync();

		// notify needs the thread's monitor; waking it lets the loop re-check visibility and
		// either resume polling or wait again.
		synchronized (mUpdateThread) {
			mUpdateThread.notify();
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setBgColorAsync();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		setBgColorAsync();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		final int height = getHeight();
		final int width = getWidth();

		mCenterX = width / 2;
		mCenterY = height / 2;

		// The radius is half the smaller side; for 100 wide by 120 tall it is 50, text sizes are
		// 50 and about 21.4, the speed baseline is 66 and the units baseline is 96.
		if (height > width) {
			mRadius = mCenterX; 
		} else {
			mRadius = mCenterY; 
		}

		float textSizeSpeed = (float) (height / 2.4);
		float textSizeUnits = (float) (height / 5.6);
		mSpeedTextY = mCenterY + height / 20;
		mUnitsTextY = height - height / 5;

		mSpeedPaint.setTextSize(textSizeSpeed);
		mUnitsPaint.setTextSize(textSizeUnits);
	}

	private void setCurrentSpeed(int currentSpeed) {
		mCurrentSpeedValue = currentSpeed;
		if (!isInEditMode()) {
			// Negative speeds are formatted as 0; in the layout editor the text is left unchanged.
			ValueUnitPair<String, String> formattedSpeedWithUnits = ResourceManager.nativeFormatSpeedWithUnits(Math.max(0, currentSpeed));
			mCurrentSpeedText = formattedSpeedWithUnits.getValue();
			mSpeedUnits = formattedSpeedWithUnits.getUnit();
		}
		setBgColor();
	}

	private void setCurrentSpeedAsync(int currentSpeed) {
		mCurrentSpeedValue = currentSpeed;
		// The formatted value and unit arrive in the callback; until then the previous text stays
		// on screen.
		ResourceManager.nativeFormatSpeedWithUnitsAsync(Math.max(0, currentSpeed), new ObjectHandler.ResultListener<ValueUnitPair<String, String>>() {
			@Override
			public void onResult(ValueUnitPair<String, String> formattedSpeedWithUnits) {
				mCurrentSpeedText = formattedSpeedWithUnits.getValue();
				mSpeedUnits = formattedSpeedWithUnits.getUnit();
				setBgColorAsync();
			}
		});
	}

	@Override
	public void onSpeedLimitChanged(SpeedInfoItem item) {
		setBgColorAsync();
		invalidate();
	}

	/**
	 * Blocking version used from the polling thread; the layout editor always shows the speeding
	 * color.
	 */
	private void setBgColor() {
		if (isInEditMode() || PositionInfo.nativeIsVehicleSpeeding()) {
			mBackgroundPaint.setColor(mSpeedingColor);
		} else {
			mBackgroundPaint.setColor(mPussyColor);
		}
	}

	/**
	 * Only the paint color changes here; it appears on the view's next draw.
	 */
	private void setBgColorAsync() {
		PositionInfo.nativeIsVehicleSpeedingAsync(new ObjectHandler.ResultListener<Boolean>() {
			@Override
			public void onResult(Boolean isSpeeding) {
				if (isInEditMode() || isSpeeding) {
					mBackgroundPaint.setColor(mSpeedingColor);
				} else {
					mBackgroundPaint.setColor(mPussyColor);
				}
			}
		});

	}
}
