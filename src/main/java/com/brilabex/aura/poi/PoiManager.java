package com.brilabex.aura.poi;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.poi.nearbypoi.model.NearbyPoiGroup;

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

    private static native NearbyPoiGroup GetPoiGroupById(int groupId);

    /**
     * The place group with the id (a NearbyPoiGroup.PoiGroup value); null when the maps have none.
     */
    public static void nativeGetPoiGroupByIdAsync(final int groupId, ObjectHandler.ResultListener<NearbyPoiGroup> resultListener) {
        new ObjectHandler<NearbyPoiGroup>(() -> GetPoiGroupById(groupId)).execute(resultListener);
    }
}
