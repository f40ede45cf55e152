/*
 * A grid that draws divider lines over each child after the child itself is drawn. One line runs
 * down the child's right edge and one along its bottom row, both with a single shared paint.
 */
package com.brilabex.aura.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;

public class DashboardGridView extends SpanVariableGridView {

	/**
	 * Built once in initialize and reused on every draw call, so no Paint is allocated per frame.
	 */
	private Paint mDividerPaint;
	
	public DashboardGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public DashboardGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public DashboardGridView(Context context) {
		super(context);
		initialize(context);
	}

	protected void initialize(Context context) {
		mDividerPaint = new Paint();
		mDividerPaint.setColor(UiUtils.getColor(context, R.color.a));
		setChildrenDrawingOrderEnabled(true);
	}
	
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The child is drawn first so the dividers land on top of its content.
		boolean ret = super.drawChild(canvas, child, drawingTime);

		int right = child.getRight();
		int bottom = child.getBottom();
		
		// Draw the divider lines
		canvas.drawLine(right,
				  		child.getTop(),
				  		right,
				  		bottom,
						mDividerPaint);
		// The bottom coordinate is one past the child's last row, so bottom - 1 keeps the line
		// inside it: a child with top 0 and height 100 has bottom 100, and the line is drawn at y
		// 99.
		canvas.drawLine(child.getLeft(),
				  		bottom - 1,
				  		right,
				  		bottom - 1,
						mDividerPaint);
		return ret;
	}

}
