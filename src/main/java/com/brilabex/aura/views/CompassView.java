/*
 * Draws a compass needle that turns with the map and fades itself out while the map faces north.
 * Map rotation arrives through onRotationChanged, either pushed by the registered listener or
 * fetched once on attach. setViewRotation stores the angle and, only when it crosses the north-up
 * band, schedules or applies a fade. onDraw paints fixed tick marks, then the needle rotated by
 * the stored angle. Tapping the view asks the map to turn back to north and logs an analytics
 * event.
 */
package com.brilabex.aura.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.MapItemsInfinarioProvider;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.CompassListener;
import com.brilabex.aura.map.MapControlsManager;

public class CompassView extends View implements CompassListener {

	private Paint mPaint;
	private Paint mNicksPaint;
	/**
	 * Needle angle in degrees, applied with canvas.rotate around the center; it starts at 0, which
	 * counts as north-up.
	 */
	private float mRotation;
	private int mCenterX;
	private int mCenterY;
	private int mColorNorth;
	private int mColorSouth;
	private int mColorNorthShadow;
	private int mColorSouthShadow;

	private int mTopOfCompassHeight;
	private int mRightStartingPoint;
	private int mLeftStartingPoint;
	private int mBottomOfCompassHeight;

	private int mNickStrokeWidth;
	private int mNickStartY;
	private int mNickStopY;

	/**
	 * Follows onVisibilityChanged; while false, rotation updates set alpha directly and skip the
	 * fade and redraw.
	 */
	private boolean mIsVisible = true;

	private final Point mPointA = new Point();
	private final Point mPointB = new Point();
	private final Point mPointC = new Point();

	private final Path mPath = new Path();
	/**
	 * A single shared runnable, so removeCallbacks can cancel a pending fade before a new one is
	 * posted.
	 */
	private final AlphaSetter mAlphaSetter = new AlphaSetter();

	public CompassView(Context context) {
		this(context, null);
	}

	public CompassView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CompassView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		loadColors(context);
	}

	private void loadColors(Context context) {
		mColorSouth = UiUtils.getColor(context, R.color.dw);
		mColorNorth = UiUtils.getColor(context, R.color.du);
		mColorSouthShadow = UiUtils.getColor(context, R.color.dx);
		mColorNorthShadow = UiUtils.getColor(context, R.color.dv);

		TypedValue valueId = new TypedValue();
		// Resolves the theme attribute to a color resource id, which then gives the tick color.
		context.getTheme().resolveAttribute(R.attr.gopro_concrete, valueId, true);

		final int colorNicks = UiUtils.getColor(context, valueId.resourceId);

		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);

		mNicksPaint = new Paint();
		mNicksPaint.setStyle(Paint.Style.STROKE);
		mNicksPaint.setAntiAlias(true);
		mNicksPaint.setColor(colorNicks);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		recalculateDimensions();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		recalculateDimensions();
	}

	/**
	 * Sizes come from integer division of the current size; for a 100x100 view: center 50,50,
	 * needle tip 10 and tail 90, needle base 40 to 60, tick width 2, ticks from y 94 to 98.
	 */
	private void recalculateDimensions() {
		final int height = getHeight();
		final int width = getWidth();

		mCenterX = width / 2;
		mCenterY = height / 2;
		mTopOfCompassHeight = height / 10;
		mLeftStartingPoint = mCenterX - (width / 10);
		mRightStartingPoint = mCenterX + (width / 10);
		mBottomOfCompassHeight = height - mTopOfCompassHeight;

		mNickStrokeWidth = width / 40;
		mNickStartY = height - (height / 16);
		mNickStopY = height - (height / 40);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		// The save and restore around drawNicks discard the 24 tick rotations, so the needle
		// rotation starts from an unrotated canvas.
		canvas.save();
		if (!isInEditMode()) {
			drawNicks(canvas);

			canvas.restore();

			canvas.rotate(mRotation, mCenterX, mCenterY);
			drawCompass(canvas);
		}
	}

	/**
	 * Draws one vertical tick near the bottom edge, then turns the canvas 15 degrees about the
	 * center; 24 steps give a tick every 15 degrees around the full circle.
	 */
	private void drawNicks(Canvas canvas) {
		mNicksPaint.setStrokeWidth(mNickStrokeWidth);

		for (int i = 0; i < 360 / 15; i++) {
			canvas.drawLine(mCenterX, mNickStartY, mCenterX, mNickStopY, mNicksPaint);
			canvas.rotate(15f, mCenterX, mCenterY);
		}
	}

	/**
	 * Draws the full south and north triangles first, then overlays their right halves in the
	 * shadow colors; with the order swapped, the full triangles would paint over the shading.
	 */
	private void drawCompass(Canvas canvas) {
		mPointA.set(mLeftStartingPoint, mCenterY);
		mPointB.set(mRightStartingPoint, mCenterY);
		mPointC.set(mCenterX, mBottomOfCompassHeight);
		mPaint.setColor(mColorSouth);
		canvas.drawPath(drawTriangle(mPointA, mPointB, mPointC), mPaint);

		mPointA.set(mLeftStartingPoint, mCenterY);
		mPointB.set(mRightStartingPoint, mCenterY);
		mPointC.set(mCenterX, mTopOfCompassHeight);
		mPaint.setColor(mColorNorth);
		canvas.drawPath(drawTriangle(mPointA, mPointB, mPointC), mPaint);

		mPointA.set(mCenterX, mCenterY);
		mPointB.set(mRightStartingPoint, mCenterY);
		mPointC.set(mCenterX, mBottomOfCompassHeight);
		mPaint.setColor(mColorSouthShadow);
		canvas.drawPath(drawTriangle(mPointA, mPointB, mPointC), mPaint);

		mPointA.set(mCenterX, mCenterY);
		mPointB.set(mRightStartingPoint, mCenterY);
		mPointC.set(mCenterX, mTopOfCompassHeight);
		mPaint.setColor(mColorNorthShadow);
		canvas.drawPath(drawTriangle(mPointA, mPointB, mPointC), mPaint);
	}

	/**
	 * Reuses the one mPath field, so each returned path is overwritten by the next call and must
	 * be drawn before drawTriangle is called again.
	 */
	private Path drawTriangle(Point pointA, Point pointB, Point pointC) {
		mPath.reset();
		mPath.setFillType(Path.FillType.EVEN_ODD);
		mPath.moveTo(pointA.x, pointA.y);
		mPath.lineTo(pointB.x, pointB.y);
		mPath.lineTo(pointC.x, pointC.y);
		mPath.lineTo(pointA.x, pointA.y);
		mPath.close();

		return mPath;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Asks the map to turn back to 0 degrees; the new angle comes back later through
				// onRotationChanged.
				MapControlsManager.nativeSetWantedRotationAsync(0.0F);
				InfinarioAnalyticsLogger.getInstance(getContext())
						.track("Map item actions",
								new MapItemsInfinarioProvider(getContext(),
										"compass tapped"));
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		MapEventsReceiver.registerCompassListener(this);
		// Fetches the current map rotation, because the listener only reports changes made after
		// registration.
		MapControlsManager.nativeGetViewRotationAsync(new ObjectHandler.ResultListener<Float>() {
			@Override
			public void onResult(Float rotation) {
				onRotationChanged(rotation);
			}
		});

		// Applies the fade for the stored angle at once; with the default angle of 0 the compass
		// starts hidden until a rotation away from north arrives.
		hideCompassIfNorthUp(0L);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		MapEventsReceiver.unregisterCompassListener(this);
	}

	@Override
	public void onRotationChanged(Float newRotation) {
		if(mIsVisible) {
			setViewRotation(newRotation, true);
			invalidate();
		} else {
			setViewRotation(newRotation, false);
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		switch (visibility) {
			case View.VISIBLE:
				mIsVisible = true;
				break;
			case View.INVISIBLE:
			case View.GONE:
				mIsVisible = false;
				break;
		}
	}

	/**
	 * return if compass is in North UP state
	 * @param rotation rotation in degrees to check
	 * @return North UP state, true if it is
	 */
	private boolean isNorthUp(float rotation) {
		// The band is inclusive: 0.5 and -1 count as north-up, 1.2 does not.
		return rotation >= -1 && rotation <= 1;
	}

	/**
	 * Acts only when the north-up state flips; for example, going from 0 to 30 degrees posts a
	 * fade that runs after 500 ms, while going from 20 to 30 changes only the angle.
	 */
	private void setViewRotation(float wantedRotation, boolean animate) {
		boolean correctValue = isNorthUp(mRotation);
		boolean wantedValue = isNorthUp(wantedRotation);

		mRotation = wantedRotation;

		if (correctValue != wantedValue) {
			removeCallbacks(mAlphaSetter);

			if (animate) {
				postDelayed(mAlphaSetter, 500);
			} else {
				// Without animation the alpha jumps straight to hidden (0) or shown (1).
				setAlpha(wantedValue ? 0 : 1);
			}
		}
	}

	/**
	 * AlphaSetter runnable fades the compass view in or out depending on the North UP state.
	 */
	private class AlphaSetter implements Runnable {
		@Override
		public void run() {
			// Reads mRotation when it runs, not when posted, so several quick turns within the 500
			// ms delay fade to match the latest angle over 300 ms.
			hideCompassIfNorthUp(300);
		}
	}

	public void hideCompassIfNorthUp(long duration) {
		if (!isNorthUp(mRotation)) {
			animate().alpha(1).setDuration(duration);
		} else {
			animate().alpha(0).setDuration(duration);
		}
	}
}
