package com.brilabex.aura.search.model.data;

import android.content.Context;
import android.text.TextUtils;

import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * A stored place of the bookmarks page (home, work, a favourite): the engine's memo with its map
 * selection.
 */
public class BookmarksListItem extends FavoritesItem {

    private final MapSelection mMapSel;
    private final long mMemoId;
    private final int mMemoType;
    private final int mIconType;
    private final int mPoiCategory;
    private final int mDistance;

    /**
     * iconType is the memo type whose icon the row shows; distance is in metres (0 when unknown).
     */
    public BookmarksListItem(String title, String address, MapSelection mapSel, long memoId, int memoType,
                             int iconType, int poiCategory, int distance) {
        super(title, address);
        mMapSel = mapSel;
        mMemoId = memoId;
        mMemoType = memoType;
        mIconType = iconType;
        mPoiCategory = poiCategory;
        mDistance = distance;
    }

    @Override
    public MapSelection getMapSel() {
        return mMapSel;
    }

    public long getMemoId() {
        return mMemoId;
    }

    public MemoItem.EMemoType getMemoType() {
        return MemoItem.EMemoType.createFromValue(mMemoType);
    }

    public MemoItem.EMemoType getIconType() {
        return MemoItem.EMemoType.createFromValue(mIconType);
    }

    public int getPoiCategory() {
        return mPoiCategory;
    }

    public int getDistance() {
        return mDistance;
    }

    /**
     * The stored address, or the engine's description of the position when none was stored.
     */
    public String getAddressSummary(Context context) {
        final String address = getAddress();
        return TextUtils.isEmpty(address) ? PositionInfo.nativeGetPositionString(context, getLongPosition()) : address;
    }
}
