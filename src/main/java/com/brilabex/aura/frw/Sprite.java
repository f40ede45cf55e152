/*
 * An image placed at a position that starts fully transparent and runs its optional action at most
 * once, when it is first triggered.
 */
package com.brilabex.aura.frw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

class Sprite {

	interface OnTriggerAction {
		void onTriggered(Sprite sprite);
	}

	private int mX;
	private int mY;
	private final int mTriggerX;
	private boolean mTriggered;
	private final String mFilename;
	private final Paint mPaint;
	private Bitmap mBitmap;
	private OnTriggerAction mAction;

	public Sprite(String filename, int x, int y, int triggerX, OnTriggerAction action) {
		mX = x;
		mY = y;
		mTriggerX = triggerX;
		mFilename = filename;
		mAction = action;
		mPaint = Utils.createBitmapPaint();
		// Alpha starts at zero, so the sprite stays invisible until a caller raises it through
		// getPaint.
		mPaint.setAlpha(0);
	}

	public void loadBitmap(Context context) {
		// The bitmap is null until this is called.
		mBitmap = Utils.loadBitmap(context, mFilename);
	}

	public int getX() {
		return mX;
	}

	public int getY() {
		return mY;
	}

	public int getTriggerX() {
		return mTriggerX;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public Paint getPaint() {
		return mPaint;
	}

	public boolean isTriggered() {
		return mTriggered;
	}

	public void setX(int x) {
		mX = x;
	}

	public void setY(int y) {
		mY = y;
	}

	public void trigger() {
		// Later calls do nothing, so the action never fires twice.
		if (!mTriggered) {
			if (mAction != null) {
				mAction.onTriggered(this);
			}
			mTriggered = true;
		}
	}
}
