package standin.engine;

import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.store.data.OfflineMapEntry;
import com.brilabex.aura.store.data.StoreEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Engine stand-in for ComponentManager: the maps a run or test says are installed (none by
 * default). Online, it answers a store list it was handed (through both store receivers) and
 * takes install requests, which it records; offline, no lists and no installs. It downloads
 * nothing.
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
        if (!EngineState.sConnected) {
            return false;
        }
        EngineState.sInstallRequests.add(id);
        return true;
    }

    @Implementation
    protected static boolean InstallList(String[] ids, int[] indexes, int[] parentIndexes) {
        if (!EngineState.sConnected) {
            return false;
        }
        EngineState.sInstallRequests.addAll(Arrays.asList(ids));
        return true;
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
        return answerList(installed ? EngineState.UPDATES_LIST : EngineState.MANAGE_MAPS_LIST);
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
        return answerList(listId);
    }

    private static boolean answerList(String listId) {
        final List<StoreEntry> list = listId != null ? EngineState.sStoreLists.get(listId) : null;
        if (!EngineState.sConnected || list == null) {
            return false;
        }
        final ArrayList<StoreEntry> entries = new ArrayList<>(list);
        EngineEvents.call(EngineEvents.STORE, "onListLoaded", entries, false);
        EngineEvents.call(EngineEvents.COMPONENTS, "onListLoaded", entries, false);
        return true;
    }
}
