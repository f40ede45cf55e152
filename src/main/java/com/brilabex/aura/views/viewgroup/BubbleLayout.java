/*
 * Hosts a bubble controller and passes map bubble events on to it; BubbleManager picks the
 * controller from the layout's styleable type attribute. Only while attached to a window does it
 * listen for the local "show_bubbles"/"hide_bubbles" broadcasts and for BubbleEventsReceiver map
 * bubble events, since onAttachedToWindow registers both and onDetachedFromWindow removes both.
 * Bubble creation and removal are passed on to registered OnBubbleShownListeners, with null
 * meaning no bubble is shown. Every controller call is null-guarded because no controller exists
 * in edit mode.
 */
package com.brilabex.aura.views.viewgroup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.R;
import com.brilabex.aura.helper.EventReceivers.BubbleEventsReceiver;
import com.brilabex.aura.helper.interfaces.MapBubbleListener;
import com.brilabex.aura.map.bubble.BubbleInterface;
import com.brilabex.aura.map.bubble.BubbleManager;
import com.brilabex.aura.map.bubble.SelectBubbleInterface;
import com.brilabex.aura.map.data.BubbleInfo;
import com.brilabex.aura.views.PoiDetailView;

import java.util.ArrayList;

public class BubbleLayout extends CoordinatorLayout implements MapBubbleListener{

	/**
	 * Null in the layout editor, or when obtainStyledAttributes returns null.
	 */
	protected final BubbleInterface mBubbleController;
	/**
	 * Created on first registration; until then notify treats it as having no listeners.
	 */
	private ArrayList <BubbleManager.OnBubbleShownListener> mBubbleShownListeners;

	private final BroadcastReceiver mBubbleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case "show_bubbles": {
					setBubblesVisible(true);
					break;
				}
				case "hide_bubbles": {
					setBubblesVisible(false);
					break;
				}
			}
		}
	};

	public BubbleLayout(Context context) {
		super(context);
		mBubbleController = initController(context, null, 0, 0);
	}

	public BubbleLayout(Context context, AttributeSet attr) {
		super(context, attr);
		mBubbleController = initController(context, attr, 0, 0);
	}

	public BubbleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBubbleController = initController(context, attrs, defStyle, 0);
	}

	private BubbleInterface initController(Context context, AttributeSet attrs, int defStyle, int defRes) {
		BubbleInterface bubbleController = null;
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout, defStyle, defRes);
		if (a != null) {
			// Index 0 of the BubbleLayout styleable holds the controller type, defaulting to 0
			// when unset. The array is recycled before the controller is built because only this
			// int is needed.
			int type = a.getInt(0, 0);
			a.recycle();
			if (!isInEditMode()) {
				bubbleController = BubbleManager.newController(this, type);
			}
		}

		return bubbleController;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		final IntentFilter showBubblesFilter = new IntentFilter("show_bubbles");
		showBubblesFilter.addAction("hide_bubbles");
		// One filter carries both actions, so a single receiver handles show and hide. It is
		// unregistered in onDetachedFromWindow.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBubbleReceiver, showBubblesFilter);
		BubbleEventsReceiver.registerMapBubbleListener(this);
		if (mBubbleController != null) mBubbleController.onAttach();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBubbleReceiver);
		BubbleEventsReceiver.unregisterMapBubbleListener(this);
		if (mBubbleController != null) mBubbleController.onDetach();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (mBubbleController != null) mBubbleController.onFinishInflate();
	}

	@Override
	public void onShowBubble(BubbleInfo info) {
		if (mBubbleController != null) {
			mBubbleController.createBubble(info);
			// Listeners are told only after the controller has created the bubble. onHideBubble
			// sends null to report that no bubble remains.
			notifyBubbleShownListeners(info);
		}
	}

	@Override
	public void onHideBubble() {
		if (mBubbleController != null) {
			mBubbleController.removeBubble();
			notifyBubbleShownListeners(null);
		}
	}

	@Override
	public void onMoveBubble(Boolean orientationChange) {
		if (mBubbleController != null) {
			mBubbleController.moveBubble();
			// The bubble is always moved first; the orientation handler runs only when the flag is
			// true.
			if (orientationChange) {
				mBubbleController.onSurfaceOrientationChange();
			}
		}
	}

	/* Listeners for bubble shown */

	public void registerOnBubbleShownListener(BubbleManager.OnBubbleShownListener listener) {
		if (mBubbleShownListeners == null) {
			mBubbleShownListeners = new ArrayList<>();
		}
		// Duplicates are not checked. A listener added twice is notified twice, and one unregister
		// removes only one copy.
		mBubbleShownListeners.add(listener);
	}

	public void unregisterOnBubbleShownListener(BubbleManager.OnBubbleShownListener listener) {
		if (mBubbleShownListeners != null) {
			mBubbleShownListeners.remove(listener);
		}
	}

	private void notifyBubbleShownListeners(BubbleInfo bubbleInfo) {
		if (mBubbleShownListeners == null || mBubbleShownListeners.isEmpty()) return;

		// The live list is iterated directly, so a listener must not register or unregister from
		// inside onBubbleShown.
		for (BubbleManager.OnBubbleShownListener listener : mBubbleShownListeners) {
			listener.onBubbleShown(bubbleInfo);
		}
	}

	/* Bubble control */

	private void setBubblesVisible(boolean visible) {
		if (mBubbleController != null) {
			mBubbleController.setVisible(visible);
		}
	}

	public boolean setOnBubbleClickListener(BubbleManager.OnBubbleClickListener bubbleClickListener) {
		// Stays false, and the listener is not stored, when there is no controller or the
		// controller is another type; the cast is only reached after the type check.
		boolean success = false;
		// type 1 is the selectable bubble controller
		if (mBubbleController != null && mBubbleController.getType() == 1) {
			((SelectBubbleInterface) mBubbleController).setOnBubbleClickListener(bubbleClickListener);
			success = true;
		}
		return success;
	}

	public void hideBubble() {
		// Uses clearBubble rather than removeBubble, and unlike onHideBubble it does not notify
		// the bubble-shown listeners.
		if (mBubbleController != null) mBubbleController.clearBubble();
	}

	public void restoreState() {
		if (mBubbleController != null) mBubbleController.restoreState();
	}

	/* Poi detail view visibility */

	public void setPoiDetailViewVisible(boolean visible) {
		// Only the first PoiDetailView child is changed; with none, nothing happens. Hiding uses
		// GONE, so the view also leaves the layout.
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child instanceof PoiDetailView) {
				child.setVisibility(visible ? VISIBLE : GONE);
				return;
			}
		}
	}
}
