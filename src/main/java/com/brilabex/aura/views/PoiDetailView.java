package com.brilabex.aura.views;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.data.PlaceInfo;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.tracker.PoiDetailAnalyticsTracker;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;

/**
 * Bottom sheet with the details of a map selection: its name and address in the head with the
 * main action button, and its address and coordinates below.
 */
public class PoiDetailView extends BaseButtonBottomSheetView {

    /**
     * What the sheet shows: the title (the place's name when empty), the selection and the
     * place's details.
     */
    public static class Data {
        public final String title;
        public final MapSelection selection;
        public final PlaceInfo placeInfo;

        public Data(String title, MapSelection selection, PlaceInfo placeInfo) {
            this.title = title;
            this.selection = selection;
            this.placeInfo = placeInfo;
        }
    }

    public interface OnButtonClickedListener {
        void onClicked(MapSelection mapSelection);
    }

    protected MapSelection mCurrentSelection;
    protected boolean mIsOnlineInfoLineVisible;

    private PoiDetailAnalyticsTracker mTracker;
    private TextView mAddressValue;
    private View mAddressRow;
    private TextView mPositionValue;

    public PoiDetailView(Context context) {
        super(context);
    }

    public PoiDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PoiDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected BaseHeadWithButtonView createHeadView(Context context) {
        final PoiDetailHeadWithButtonView head = new PoiDetailHeadWithButtonView(context);
        head.getSheetHead().setOnClickListener(this);
        return head;
    }

    @Override
    protected void initInternal(Context context) {
        super.initInternal(context);
        inflate(context, R.layout.layout_poi_detail_content, this);

        mAddressRow = findViewById(R.id.poiDetailAddressRow);
        mAddressValue = (TextView) mAddressRow.findViewById(R.id.itemValue);
        ((TextView) mAddressRow.findViewById(R.id.itemName)).setText(
                ResourceManager.getCoreString(context, R.string.poi_detail_address));
        final View positionRow = findViewById(R.id.poiDetailPositionRow);
        mPositionValue = (TextView) positionRow.findViewById(R.id.itemValue);
        ((TextView) positionRow.findViewById(R.id.itemName)).setText(
                ResourceManager.getCoreString(context, R.string.poi_detail_gps));

        mAddressRow.setOnClickListener(v -> trackDetailTapped("address"));
        positionRow.setOnClickListener(v -> trackDetailTapped("gps"));
    }

    private void trackDetailTapped(String detail) {
        if (mTracker != null) {
            mTracker.trackDetailTapped(detail);
        }
    }

    public void setTracker(PoiDetailAnalyticsTracker tracker) {
        mTracker = tracker;
    }

    public void setupMainButton(int iconRes, int textRes, final OnButtonClickedListener listener) {
        mSheetHeadView.setupMainButton(iconRes, textRes, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && mCurrentSelection != null) {
                    listener.onClicked(mCurrentSelection);
                }
            }
        });
    }

    public void toggleSelection(String label, MapSelection mapSelection, PlaceInfo placeInfo) {
        toggleSelection(new Data(label, mapSelection, placeInfo));
    }

    /**
     * A new selection is shown at the peek height; the one already shown expands or collapses the
     * sheet; no selection hides it.
     */
    public void toggleSelection(Data data) {
        if (data == null || data.selection == null) {
            closeSheet();
        } else if (data.selection.equals(mCurrentSelection) && getState() != BottomSheetBehavior.STATE_HIDDEN) {
            onClick(this);
        } else {
            setData(data);
            showSheet();
        }
    }

    protected void setData(Data data) {
        mCurrentSelection = data.selection;

        final PlaceInfo placeInfo = data.placeInfo != null ? data.placeInfo : PlaceInfo.EMPTY;
        String title = data.title;
        if (TextUtils.isEmpty(title)) {
            title = placeInfo.getName();
        }
        mSheetHeadView.setTitle(title);

        final LongPosition position = data.selection.getPosition();
        final String address = placeInfo.getAddress();
        if (!TextUtils.isEmpty(address)) {
            showAddress(address);
        } else if (position != null && position.isValid()) {
            final Context context = getContext();
            final MapSelection selection = data.selection;
            new ObjectHandler<String>(() -> PositionInfo.nativeGetPositionString(context, position)).execute(result -> {
                // A newer selection may have been shown in the meantime.
                if (selection.equals(mCurrentSelection)) {
                    showAddress(result);
                }
            });
        } else {
            showAddress(null);
        }

        mPositionValue.setText(position != null && position.isValid()
                ? ResourceManager.nativeFormatPosition(position.getX(), position.getY()) : "");

        ((PoiDetailHeadWithButtonView) mSheetHeadView).clearOnlineInfo();
        setPeekHeightsForOnlineInfo(true);
    }

    private void showAddress(String address) {
        mSheetHeadView.setSubtitle(address);
        mAddressValue.setText(address);
        mAddressRow.setVisibility(TextUtils.isEmpty(address) ? GONE : VISIBLE);
    }

    /**
     * Makes room in the peek height for the line of online info, or takes it away again
     * (resetPeekHeight); each happens once per change.
     */
    protected void setPeekHeightsForOnlineInfo(boolean resetPeekHeight) {
        final PoiDetailHeadWithButtonView head = (PoiDetailHeadWithButtonView) mSheetHeadView;
        final int from = getPeekHeightByOrientationFromSheetHead();
        if (!resetPeekHeight) {
            if (!mIsOnlineInfoLineVisible) {
                head.setPeekHeightsForOnlineInfo(false);
                mIsOnlineInfoLineVisible = true;
                animatePeekHeight(from, getPeekHeightByOrientationFromSheetHead());
            }
        } else if (mIsOnlineInfoLineVisible) {
            head.setPeekHeightsForOnlineInfo(true);
            mIsOnlineInfoLineVisible = false;
            animatePeekHeight(from, getPeekHeightByOrientationFromSheetHead());
        }
    }
}
