package standin.engine;

import com.brilabex.aura.poi.PoiManager;
import com.brilabex.aura.poi.nearbypoi.model.NearbyPoiGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for PoiManager: no map data, so no places, no place groups and no online
 * providers, but those a run or test handed the stand-in.
 */
@Implements(PoiManager.class)
public class ShadowPoiManager {

    @Implementation
    protected static int[] GetProvidersForGroup(int groupType, long position) {
        final int[] providers = EngineState.sPoiProviders.get(groupType);
        return providers != null ? providers.clone() : new int[0];
    }

    @Implementation
    protected static int GetDefaultProviderForGroup(int groupType, long position) {
        return 0;
    }

    @Implementation
    protected static String GetPoiDescription(long position) {
        return "";
    }

    @Implementation
    protected static int GetPoiGroupIdByCategoryId(int categoryId) {
        return 0;
    }

    @Implementation
    protected static NearbyPoiGroup GetPoiGroupById(int groupId) {
        return EngineState.sPoiGroups.get(groupId);
    }
}
