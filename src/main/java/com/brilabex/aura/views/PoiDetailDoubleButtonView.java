/*
 * Extends the place detail sheet with a head button that either adds the shown place as a via
 * point or removes it when it already is one. initInternal needs createHeadView to have already
 * set the travel-via head, since it wires the remove listener on it. setData picks the button
 * state for each selection using the route's native start, end and waypoint queries.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.route.RouteSummary;

public class PoiDetailDoubleButtonView extends PoiDetailView {

    private OnButtonClickedListener mTravelViaListener;
    private PoiDetailTravelViaHeadView mPoiDetailTravelViaHeadView;

    @Override
    protected BaseHeadWithButtonView createHeadView(Context context) {
        // The base head is not returned; the travel-via head takes its place.
        super.createHeadView(context);
        mPoiDetailTravelViaHeadView = new PoiDetailTravelViaHeadView(context);
        mPoiDetailTravelViaHeadView.getSheetHead().setOnClickListener(this);
        return mPoiDetailTravelViaHeadView;
    }

    public PoiDetailDoubleButtonView(Context context) {
        super(context);
    }

    public PoiDetailDoubleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PoiDetailDoubleButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initInternal(Context context) {
        super.initInternal(context);

        mPoiDetailTravelViaHeadView.setRemoveWaypointListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal is requested asynchronously for the current selection's position, and
                // the sheet closes without waiting for it.
                RouteSummary.nativeSkipViaPointAsync(mCurrentSelection.getPosition());
                closeSheet();
            }
        });
    }

    /**
     * The field is read at click time. The wrapper skips the callback when there is no listener or
     * no selection, but it closes the sheet in every case.
     */
    public void setTravelViaListener(final OnButtonClickedListener listener) {
        mTravelViaListener = listener;
        mPoiDetailTravelViaHeadView.setTravelViaListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTravelViaListener != null && mCurrentSelection != null) {
                    mTravelViaListener.onClicked(mCurrentSelection);
                }
                closeSheet();
            }
        });
    }

    @Override
    protected void setPeekHeightsForOnlineInfo(boolean resetPeekHeight) {
        // Read before the head's peek heights change, so the animation starts from the old
        // portrait value.
        int initPeekHeightAnimValue = mPoiDetailTravelViaHeadView.getPeekHeightPortrait();
        if (!resetPeekHeight) {
            // The visibility flag guards both branches, so repeated calls with the same argument
            // do nothing. A false argument means the online info line is being shown.
            if (!mIsOnlineInfoLineVisible) {
                mPoiDetailTravelViaHeadView.setPeekHeightsForOnlineInfo(false);
                mIsOnlineInfoLineVisible = true;
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    animatePeekHeight(initPeekHeightAnimValue, getPeekHeightByOrientationFromSheetHead());
                } else {
                    // In landscape nothing animates; the head's bottom padding shrinks by the
                    // extra amount here, and the reset branch restores the full padding.
                    int newBottomPadding = mPoiDetailTravelViaHeadView.getHeaderBottomPadding() - mPoiDetailTravelViaHeadView.getHeaderBottomPaddingExtra();
                    mPoiDetailTravelViaHeadView.setHeadBottomPadding(newBottomPadding);
                }
            }
        } else {
            if (mIsOnlineInfoLineVisible) {
                mPoiDetailTravelViaHeadView.setPeekHeightsForOnlineInfo(true);
                mIsOnlineInfoLineVisible = false;
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    animatePeekHeight(initPeekHeightAnimValue, getPeekHeightByOrientationFromSheetHead());
                } else {
                    int newBottomPadding = mPoiDetailTravelViaHeadView.getHeaderBottomPadding();
                    mPoiDetailTravelViaHeadView.setHeadBottomPadding(newBottomPadding);
                }
            }
        }
    }

    @Override
    protected void setData(Data data) {
        super.setData(data);

        LongPosition dataPosition = data.selection.getPosition();
        // The route's start and end points get no waypoint button at all. Any other place gets the
        // button, switched to remove mode only when its position is already a waypoint.
        if (RouteSummary.nativeIsStartPoint(dataPosition) || RouteSummary.nativeIsEndPoint(dataPosition)) {
            mPoiDetailTravelViaHeadView.setRemoveWaypointVisible(false);
            mPoiDetailTravelViaHeadView.setWaypointButtonVisible(false, this);
        } else {
            boolean showRemoveWaypoint = RouteSummary.nativeIsWaypoint(dataPosition);
            mPoiDetailTravelViaHeadView.setRemoveWaypointVisible(showRemoveWaypoint);
            mPoiDetailTravelViaHeadView.setWaypointButtonVisible(true, this);
        }
    }
}
