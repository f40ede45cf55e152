package standin.engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.SearchItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for PositionInfo: no map data, and the position a run or test gave the
 * stand-in (none by default). The vehicle stands still. A place can be navigated to when maps are
 * installed (the maps a run or test gave are taken to cover it); its address search entries are
 * then one unnamed entry at the place.
 */
@Implements(PositionInfo.class)
public class ShadowPositionInfo {

    @Implementation
    protected static double GetCurrentVehicleSpeed() {
        return 0.0;
    }

    @Implementation
    protected static String GetCountryNameByIso(String iso) {
        return null;
    }

    @Implementation
    protected static boolean HasNavSel(long position) {
        return !EngineState.sInstalledMaps.isEmpty();
    }

    @Implementation
    protected static void EnableMapView() {
    }

    @Implementation
    protected static void DisableMapView() {
    }

    @Implementation
    protected static String GetPositionString(long position) {
        return null;
    }

    @Implementation
    protected static boolean HasLastValidPosition() {
        return new LongPosition(EngineState.sPosition).isValid();
    }

    @Implementation
    protected static long GetLastValidPosition() {
        return EngineState.sPosition;
    }

    @Implementation
    protected static long GetVehiclePosition(boolean lastValid) {
        return EngineState.sPosition;
    }

    @Implementation
    protected static boolean IsVehicleDriving() {
        return false;
    }

    @Implementation
    protected static double GetAccuracy() {
        return 0.0;
    }

    @Implementation
    protected static boolean IsUsaCountry(String iso) {
        return "usa".equalsIgnoreCase(iso) || "us".equalsIgnoreCase(iso);
    }

    @Implementation
    protected static boolean IsVehicleSpeeding() {
        return false;
    }

    @Implementation
    protected static ListItem[] GetActualPositionSearchEntries() {
        return new ListItem[0];
    }

    @Implementation
    protected static ListItem[] GetPositionSearchEntries(long position, int navSelType, long data) {
        if (EngineState.sInstalledMaps.isEmpty()) {
            return new ListItem[0];
        }
        return new ListItem[] {new SearchItem(null, null, 0L, new MapSelection(position, navSelType, data))};
    }
}
