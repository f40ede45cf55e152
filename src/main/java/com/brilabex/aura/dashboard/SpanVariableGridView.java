package com.brilabex.aura.dashboard;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A grid whose cells may span several columns (LayoutParams.span). Rows are filled left to right;
 * a cell that does not fit the rest of a row starts the next one. Every item of the adapter is a
 * child; the grid is meant for short lists such as the dashboard's tiles.
 */
public class SpanVariableGridView extends AdapterView<ListAdapter> {

	public static class LayoutParams extends ViewGroup.LayoutParams {

		public int span = 1;

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	private static final int COLUMN_COUNT = 3;

	private ListAdapter mAdapter;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public SpanVariableGridView(Context context) {
		super(context);
	}

	public SpanVariableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpanVariableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		populate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void populate() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				final int position = i;
				final View child = mAdapter.getView(i, null, this);
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						performItemClick(v, position, mAdapter.getItemId(position));
					}
				});
				addViewInLayout(child, i, child.getLayoutParams(), true);
			}
		}
		requestLayout();
		invalidate();
	}

	private static int spanOf(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int span = lp instanceof LayoutParams ? ((LayoutParams) lp).span : 1;
		return Math.max(1, Math.min(span, COLUMN_COUNT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;

		int height = getPaddingTop() + getPaddingBottom();
		int column = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int span = spanOf(child);
			if (column + span > COLUMN_COUNT) {
				height += rowHeight;
				column = 0;
				rowHeight = 0;
			}
			child.measure(MeasureSpec.makeMeasureSpec(columnWidth * span, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			column += span;
		}
		height += rowHeight;

		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int columnWidth = (right - left - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int column = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int span = spanOf(child);
			if (column + span > COLUMN_COUNT) {
				y += rowHeight;
				x = getPaddingLeft();
				column = 0;
				rowHeight = 0;
			}
			child.layout(x, y, x + columnWidth * span, y + child.getMeasuredHeight());
			x += columnWidth * span;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			column += span;
		}
	}
}
