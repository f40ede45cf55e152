package com.brilabex.aura.network;

import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.OfflineMapEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The engine's components: installed maps, the online lists, installs, uninstalls and
 * downloads. Progress comes back through the component events.
 */
public class ComponentManager {

    private static native void CancelRequest();

    public static void nativeCancelRequest() {
        ObjectHandler.postAndWait(() -> CancelRequest());
    }

    private static native void RequestInitClient();

    public static void nativeRequestInitClientAsync() {
        ObjectHandler.post(() -> RequestInitClient());
    }

    private static native String[] GetInstalledIsoCodes();

    public static Set<String> getInstalledIsoCodes() {
        String[] isoCodes = new ObjectHandler<String[]>(() -> GetInstalledIsoCodes()).execute().get(new String[0]);
        Set<String> result = new HashSet<>();
        Collections.addAll(result, isoCodes);
        return result;
    }

    private static native int GetInstalledMapCount();

    public static int nativeGetInstalledMapCount() {
        return new ObjectHandler<Integer>(() -> GetInstalledMapCount()).execute().get(0);
    }

    public static void nativeGetInstalledMapCountAsync(ObjectHandler.ResultListener<Integer> resultListener) {
        new ObjectHandler<Integer>(() -> GetInstalledMapCount()).execute(resultListener);
    }

    private static native boolean Install(String id, int index, int parentIndex);

    public static boolean nativeInstall(final String id, final int index, final int parentIndex) {
        return new ObjectHandler<Boolean>(() -> Install(id, index, parentIndex)).execute().get(false);
    }

    private static native boolean InstallList(String[] ids, int[] indexes, int[] parentIndexes);

    /**
     * Installs the components one after another, in the list's order.
     */
    public static boolean nativeInstall(final ArrayList<ComponentEntry> entries) {
        final int count = entries.size();
        final String[] ids = new String[count];
        final int[] indexes = new int[count];
        final int[] parentIndexes = new int[count];
        for (int i = 0; i < count; i++) {
            ComponentEntry entry = entries.get(i);
            ids[i] = entry.getId();
            indexes[i] = entry.getIndex();
            parentIndexes[i] = entry.getParentIndex();
        }
        return new ObjectHandler<Boolean>(() -> InstallList(ids, indexes, parentIndexes)).execute().get(false);
    }

    private static native boolean Uninstall(String id, int index, int parentIndex);

    public static boolean nativeUninstall(final String id, final int index, final int parentIndex) {
        return new ObjectHandler<Boolean>(() -> Uninstall(id, index, parentIndex)).execute().get(false);
    }

    private static native boolean DeleteMapComponent(String iso);

    public static boolean nativeDeleteMapComponent(final String iso) {
        return new ObjectHandler<Boolean>(() -> DeleteMapComponent(iso)).execute().get(false);
    }

    private static native boolean InvokeManageMaps(boolean installed);

    /**
     * Asks the engine for the map lists; false when it can't.
     */
    public static boolean nativeInvokeManageMaps(final boolean installed) {
        return new ObjectHandler<Boolean>(() -> InvokeManageMaps(installed)).execute().get(false);
    }

    public static void nativeInvokeManageMapsAsync(final boolean installed, ObjectHandler.ResultListener<Boolean> resultListener) {
        new ObjectHandler<Boolean>(() -> InvokeManageMaps(installed)).execute(resultListener);
    }

    private static native OfflineMapEntry[] GetMapsComponents();

    public static void nativeGetMapsComponentsAsync(ObjectHandler.ResultListener<OfflineMapEntry[]> resultListener) {
        new ObjectHandler<OfflineMapEntry[]>(() -> {
            OfflineMapEntry[] entries = GetMapsComponents();
            return entries != null ? entries : new OfflineMapEntry[0];
        }).execute(resultListener);
    }

    private static native void CancelAllDownloads();

    public static void nativeCancelAllDownloadsAsync() {
        ObjectHandler.post(() -> CancelAllDownloads());
    }

    private static native boolean RequestList(String listId);

    /**
     * Asks for an online list of components; false when the request could not be made.
     */
    public static boolean nativeRequestList(final String listId) {
        return new ObjectHandler<Boolean>(() -> RequestList(listId)).execute().get(false);
    }

    public static void nativeRequestListAsync(final String listId, ObjectHandler.ResultListener<Boolean> resultListener) {
        new ObjectHandler<Boolean>(() -> RequestList(listId)).execute(resultListener);
    }
}
