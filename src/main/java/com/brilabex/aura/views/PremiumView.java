/*
 * Round badge view that draws a lock, a crown, or a trial clock whose filled wedge shows the
 * remaining trial days. init reads colours and flags from XML attributes and starts an async
 * trial-day lookup whose callback sets the sweep angle and trial flag, then redraws. onSizeChanged
 * derives the radii, lock bounds, stroke width and crown points from the shorter side, and onDraw
 * picks the picture from the trial and unbundled flags. All three drawing paths share the same two
 * paints.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brilabex.aura.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.license.LicenseInfo;

public class PremiumView extends View  {

	private final RectF mClockRect = new RectF();

	private final Path mPath = new Path();
	private final Point mBaseLeft = new Point();
	private final Point mBaseRight = new Point();
	private final Point mCrownTop = new Point();
	private final Point mTopRight = new Point();
	private final Point mDipRight = new Point();
	private final Point mTopLeft = new Point();
	private final Point mDipLeft = new Point();

	private Drawable mVectorLock;
	private Paint mEmptyPartPaint;
	private Paint mFilledPartPaint;
	private float mSweepAngle = 90f;
	public boolean isTrialNotExpired;
	private boolean mIsUnbundled;

	// Clock coordinates and sizes
	private int mCenterX;
	private int mCenterY;
	private float mRadius;
	private float mRadiusWithBorder;
	private float mStrokeRadius;
	private int mLockSize;
	private int mLockReminder;

	public PremiumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PremiumView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	@TargetApi(21)
	public PremiumView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs){
		// Attributes are read by position in the PremiumView styleable array: 4 switches to theme
		// colours, 2 and 0 give the filled and empty colours, 1 enables the countdown and 3 sets
		// unbundled.
		TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.PremiumView);
		boolean useThemedColor = ta.getBoolean(4, false);
		int filledPartColor;
		int emptyPartColor;
		if (useThemedColor){
			TypedValue typedValue = new TypedValue();
			context.getTheme().resolveAttribute(com.direction.offlinenavigation.offlinegps.offline.maps.R.attr.kq, typedValue, true);
			filledPartColor = typedValue.data;
			context.getTheme().resolveAttribute(com.direction.offlinenavigation.offlinegps.offline.maps.R.attr.kp, typedValue, true);
			emptyPartColor = typedValue.data;
		} else {
			filledPartColor = ta.getColor(2, UiUtils.getColor(context, com.direction.offlinenavigation.offlinegps.offline.maps.R.color.h6));
			emptyPartColor = ta.getColor(0, UiUtils.getColor(context, com.direction.offlinenavigation.offlinegps.offline.maps.R.color.h5));
		}
		boolean enableCountDown= ta.getBoolean(1, true);
		mIsUnbundled = ta.getBoolean(3, false);
		ta.recycle();

		mFilledPartPaint = initPaint(filledPartColor);
		mEmptyPartPaint = initPaint(emptyPartColor);
		mVectorLock = UiUtils.getVectorDrawableWithTint(context, com.direction.offlinenavigation.offlinegps.offline.maps.R.drawable.ly, emptyPartColor);
		mVectorLock.setBounds(0, 0, mLockSize, mLockSize);

		if (!isInEditMode() && enableCountDown) {
			// The callback changes state only when at least one trial day remains; with zero or
			// fewer days the view keeps showing the crown or the lock.
			LicenseInfo.nativeGetTrialDaysAsync(result -> {
				Integer days = result.getValue();
				if (days.intValue() > 0) {
					// each remaining trial day adds 45 degrees to the clock arc
					mSweepAngle = days.intValue() * 45;
					isTrialNotExpired = true;
					invalidate();
				}
			});
		}
		mSweepAngle = 0;
		isTrialNotExpired = false;
	}

	private Paint initPaint(int color){
		Paint temp = new Paint();
		temp.setStyle(Paint.Style.FILL);
		temp.setAntiAlias(true);
		temp.setStrokeWidth(5);
		temp.setColor(color);
		return temp;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The clock needs both the trial and unbundled flags; unbundled alone gives the crown, and
		// anything else gives the lock.
		if (isTrialNotExpired && mIsUnbundled) {
			drawClock(canvas);
		} else if (mIsUnbundled) {
			drawCrown(canvas);
		} else {
			drawLock(canvas);
		}
	}

	private void drawLock(Canvas canvas) {
		canvas.drawCircle(mCenterX, mCenterY, mRadius, mFilledPartPaint);
		canvas.translate(mLockReminder, mLockReminder); //offset to center the lock vector drawable
		mVectorLock.draw(canvas);
	}

	private void drawClock(Canvas canvas) {
		canvas.drawCircle(mCenterX, mCenterY, mRadius, mEmptyPartPaint);
		// The filled paint draws a ring here and must be set back to FILL below, because drawLock
		// and drawCrown reuse it as a solid fill.
		mFilledPartPaint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(mCenterX, mCenterY, mStrokeRadius, mFilledPartPaint);

		mClockRect.set(mCenterX - mRadiusWithBorder, mCenterY - mRadiusWithBorder, mCenterX + mRadiusWithBorder, mCenterY + mRadiusWithBorder);
		mFilledPartPaint.setStyle(Paint.Style.FILL);
		// Starts at 270 degrees, the top of the circle, and the negative sweep runs
		// counter-clockwise; with useCenter true the arc is a pie wedge, so 90 degrees fills the
		// top-left quarter.
		canvas.drawArc(mClockRect, 270, -mSweepAngle, true, mFilledPartPaint);
	}

	private void drawCrown(Canvas canvas) {
		mPath.reset();
		canvas.drawCircle(mCenterX, mCenterY, mRadius, mFilledPartPaint);
		// Even-odd fill over one closed outline through the base, right peak, right dip, centre
		// peak, left dip and left peak.
		mPath.setFillType(Path.FillType.EVEN_ODD);
		mPath.moveTo(mBaseLeft.x, mBaseLeft.y);
		mPath.lineTo(mBaseRight.x, mBaseRight.y);
		mPath.lineTo(mTopRight.x, mTopRight.y);
		mPath.lineTo(mDipRight.x, mDipRight.y);
		mPath.lineTo(mCrownTop.x, mCrownTop.y);
		mPath.lineTo(mDipLeft.x, mDipLeft.y);
		mPath.lineTo(mTopLeft.x, mTopLeft.y);
		mPath.lineTo(mBaseLeft.x, mBaseLeft.y);
		mPath.close();
		canvas.drawPath(mPath, mEmptyPartPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCenterX = w / 2;
		mCenterY = h / 2;

		// Sizes come from the shorter side so the circle fits; for example w=200, h=100 gives lock
		// size 80, margin 10, radius 50, border radius about 42.55, stroke width about 7.45 and a
		// crown shifted right by 50.
		if (w > h) {
			mLockSize = (int)(h * 0.8);
			mLockReminder = (h - mLockSize) / 2;
			mRadius = h / 2;
			mRadiusWithBorder = (float)(h / 2.35);
			mFilledPartPaint.setStrokeWidth(mCenterY - mRadiusWithBorder);
			calculateCrownPosition(h, 0, (w - h) / 2);
		} else {
			mLockSize = (int)(w * 0.8);
			mLockReminder = (w - mLockSize) / 2;
			mRadius = w / 2;
			mRadiusWithBorder = (float)(w / 2.35);
			mFilledPartPaint.setStrokeWidth(mCenterX - mRadiusWithBorder);
			calculateCrownPosition(w, (h - w) / 2, 0);
		}

		if (mVectorLock != null) {
			mVectorLock.setBounds(mLockReminder, mLockReminder, mLockSize - mLockReminder, mLockSize - mLockReminder);
		}
		// Puts the ring's centre line halfway between the outer radius and the border radius; with
		// the numbers above this is about 46.28.
		mStrokeRadius = mRadius - ((mRadius - mRadiusWithBorder) / 2);
	}

	private void calculateCrownPosition(int size, int heightOffset, int widthOffset) {
		// Crown points lie on a 148-unit grid scaled to the given size and shifted along the
		// longer axis; at size 148 the step is 1 and the centre peak sits at x 74, mid-width.
		double step = size / 148d;
		int base = (int)(100d * step) + heightOffset;
		int dips = (int)(68d * step) + heightOffset;
		int sideTops = (int)(56d * step) + heightOffset;
		int top = (int)(43d * step) + heightOffset;

		mCrownTop.set((int)(74d * step) + widthOffset, top);
		mBaseLeft.set((int)(42d * step) + widthOffset, base);
		mBaseRight.set((int)(106d * step) + widthOffset, base);
		mTopLeft.set((int)(36d * step) + widthOffset, sideTops);
		mDipLeft.set((int)(55d * step) + widthOffset, dips);
		mTopRight.set((int)(112d * step) + widthOffset, sideTops);
		mDipRight.set((int)(93d * step) + widthOffset, dips);
	}

	/**
	 * Only the flag changes; no redraw is requested here, so the new picture appears on the next
	 * draw.
	 */
	public void setUnbundled(boolean isUnbundled) {
		mIsUnbundled = isUnbundled;
	}
}
