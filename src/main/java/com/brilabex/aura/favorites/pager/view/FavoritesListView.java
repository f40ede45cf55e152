package com.brilabex.aura.favorites.pager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * The list of a favourites page. With dragging enabled a row can be dragged sideways; let go
 * beyond a third of the list's width, the row is reported as swiped away.
 */
public class FavoritesListView extends ListView {

    public interface OnItemSwipedListener {
        void onItemSwiped(int position);
    }

    private final int mTouchSlop;
    private boolean mDragEnabled;
    private OnItemSwipedListener mSwipedListener;
    private float mDownX;
    private float mDownY;
    private int mDownPosition = INVALID_POSITION;
    private View mDraggedRow;

    public FavoritesListView(Context context) {
        this(context, null);
    }

    public FavoritesListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public FavoritesListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEnabled(boolean dragEnabled) {
        mDragEnabled = dragEnabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setOnItemSwipedListener(OnItemSwipedListener listener) {
        mSwipedListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragEnabled) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                    mDraggedRow = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float dx = ev.getX() - mDownX;
                    final float dy = ev.getY() - mDownY;
                    if (mDownPosition != INVALID_POSITION && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mDraggedRow = getChildAt(mDownPosition - getFirstVisiblePosition());
                        if (mDraggedRow != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDraggedRow == null) {
            return super.onTouchEvent(ev);
        }
        final float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDraggedRow.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDraggedRow.setTranslationX(0);
                mDraggedRow = null;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f
                        && mSwipedListener != null) {
                    mSwipedListener.onItemSwiped(mDownPosition);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
