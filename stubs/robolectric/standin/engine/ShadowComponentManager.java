package standin.engine;

import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.store.data.OfflineMapEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine stand-in for ComponentManager: the maps a run or test says are installed (none by
 * default); offline, so no lists, installs or downloads.
 */
@Implements(ComponentManager.class)
public class ShadowComponentManager {

    @Implementation
    protected static void CancelRequest() {
    }

    @Implementation
    protected static void RequestInitClient() {
        ShadowSettingsManager.initClient();
    }

    @Implementation
    protected static String[] GetInstalledIsoCodes() {
        return EngineState.sInstalledMaps.toArray(new String[0]);
    }

    @Implementation
    protected static int GetInstalledMapCount() {
        return EngineState.sInstalledMaps.size();
    }

    @Implementation
    protected static boolean Install(String id, int index, int parentIndex) {
        return false;
    }

    @Implementation
    protected static boolean InstallList(String[] ids, int[] indexes, int[] parentIndexes) {
        return false;
    }

    @Implementation
    protected static boolean Uninstall(String id, int index, int parentIndex) {
        return false;
    }

    @Implementation
    protected static boolean DeleteMapComponent(String iso) {
        return EngineState.sInstalledMaps.remove(iso);
    }

    @Implementation
    protected static boolean InvokeManageMaps(boolean installed) {
        return false;
    }

    @Implementation
    protected static OfflineMapEntry[] GetMapsComponents() {
        List<OfflineMapEntry> entries = new ArrayList<>();
        for (String iso : EngineState.sInstalledMaps) {
            entries.add(new OfflineMapEntry(iso, iso, 0L));
        }
        return entries.toArray(new OfflineMapEntry[0]);
    }

    @Implementation
    protected static void CancelAllDownloads() {
    }

    @Implementation
    protected static boolean RequestList(String listId) {
        return false;
    }
}
