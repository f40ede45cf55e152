package com.brilabex.aura.map;

import android.content.Context;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.widget.WidgetDataProvider;

/**
 * The engine's stored places: home, work, favourites and history. Changes are made on the core
 * thread before the call returns, so a read right after sees them; the engine reports them
 * through the map events as well.
 */
public class MemoManager {

    private static native MemoItem GetHome();

    /**
     * Null when no home is set.
     */
    public static MemoItem nativeGetHome() {
        return new ObjectHandler<MemoItem>(() -> GetHome()).execute().get(null);
    }

    private static native MemoItem GetWork();

    public static MemoItem nativeGetWork() {
        return new ObjectHandler<MemoItem>(() -> GetWork()).execute().get(null);
    }

    private static native MapSelection GetMapSel(long memoId);

    public static MapSelection nativeGetMapSel(final long memoId) {
        return new ObjectHandler<MapSelection>(() -> GetMapSel(memoId)).execute().get(MapSelection.EMPTY);
    }

    private static native void RemoveAllMemoByType(int memoType);

    /**
     * Removing home or work takes it off the widget as well.
     */
    public static void nativeRemoveAllMemoByType(Context context, final MemoItem.EMemoType memoType) {
        ObjectHandler.postAndWait(() -> RemoveAllMemoByType(memoType.getValue()));
        WidgetDataProvider.clearItem(context, memoType);
    }

    private static native long AddPlugin(long position, String name, int memoType);

    /**
     * Stores the place as home or work (the memo type says which); the widget's data gets it too.
     */
    public static void nativeAddPlugin(Context context, final LongPosition position, final String name, final MemoItem.EMemoType memoType) {
        ObjectHandler.postAndWait(() -> AddPlugin(position.toNativeLong(), name, memoType.getValue()));
        WidgetDataProvider.saveItem(context, memoType, position, name);
    }

    private static native long AddFavorite(long position, String name, int category);

    public static void nativeAddFavorite(Context context, final LongPosition position, final String name, final int category) {
        ObjectHandler.postAndWait(() -> AddFavorite(position.toNativeLong(), name, category));
    }

    private static native void AddRecent(long position, String strData, int memoId, int selType);

    public static void nativeAddRecent(final LongPosition position, final String strData, final int memoId, final int selType) {
        ObjectHandler.post(() -> AddRecent(position.toNativeLong(), strData, memoId, selType));
    }

    private static native void RemoveMemoHistory(long position);

    /**
     * Takes the place out of the search history.
     */
    public static void nativeRemoveMemoHistory(Context context, final LongPosition position) {
        ObjectHandler.postAndWait(() -> RemoveMemoHistory(position.toNativeLong()));
    }

    private static native boolean IsItemFavorite(long position);

    public static boolean nativeIsItemFavorite(final LongPosition position) {
        return new ObjectHandler<Boolean>(() -> IsItemFavorite(position.toNativeLong())).execute().get(false);
    }

    private static native void RemoveMemo(long memoId);

    /**
     * Removes the stored place (a favourite) with the id.
     */
    public static void nativeRemoveMemo(Context context, final long memoId) {
        ObjectHandler.postAndWait(() -> RemoveMemo(memoId));
    }

    private static native void RenameMemo(long memoId, String name);

    public static void nativeRenameMemo(final long memoId, final String name) {
        ObjectHandler.postAndWait(() -> RenameMemo(memoId, name));
    }
}
