package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.data.LongPosition;

public interface MemoListener {
    void onMemoRemoved(Integer widgetItemId);
    void onAddHome(LongPosition position, String address);
    void onAddWork(LongPosition position, String address);
    void onAddParkingLocation(LongPosition position, String address);
    void onAddFavorite(LongPosition position, String address);
    void onRemoveHome();
    void onRemoveWork();
}
