package com.brilabex.aura.poi;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.ObjectHandler;

/**
 * The engine's places: POI groups, categories and the online providers for a group.
 */
public class PoiManager {

    private static native int[] GetProvidersForGroup(int groupType, long position);

    /**
     * Ids of the online providers that serve the group at the position.
     */
    public static int[] nativeGetProvidersForGroup(final int groupType, final LongPosition position) {
        return new ObjectHandler<int[]>(() -> GetProvidersForGroup(groupType, position.toNativeLong())).execute().get(new int[0]);
    }

    private static native int GetDefaultProviderForGroup(int groupType, long position);

    /**
     * 0 is the engine's own provider.
     */
    public static int nativeGetDefaultProviderForGroup(final int groupType, final LongPosition position) {
        return new ObjectHandler<Integer>(() -> GetDefaultProviderForGroup(groupType, position.toNativeLong())).execute().get(0);
    }

    private static native String GetPoiDescription(long position);

    public static String nativeGetPoiDescription(final LongPosition position) {
        return new ObjectHandler<String>(() -> GetPoiDescription(position.toNativeLong())).execute().get("");
    }

    private static native int GetPoiGroupIdByCategoryId(int categoryId);

    public static int nativeGetPoiGroupIdByCategoryId(final int categoryId) {
        return new ObjectHandler<Integer>(() -> GetPoiGroupIdByCategoryId(categoryId)).execute().get(0);
    }
}
