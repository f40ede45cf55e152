package standin.engine;

import android.os.Handler;
import android.os.Looper;

import com.brilabex.aura.poi.fuelprices.FuelInfo;
import com.brilabex.aura.poi.fuelprices.FuelPricesLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Engine stand-in for FuelPricesLoader: without the fuel-prices licence and offline there are no
 * prices; each load answers every place with an empty list, on the main thread. The places asked
 * for are kept.
 */
@Implements(FuelPricesLoader.class)
public class ShadowFuelPricesLoader {

    private static final Map<Long, FuelPricesLoader.FuelPricesInterface> sLoaders = new ConcurrentHashMap<>();
    private static final List<Long> sRequestedPlaces = new CopyOnWriteArrayList<>();

    /**
     * The ids of the places whose prices were asked for since the last clear.
     */
    public static List<Long> requestedPlaces() {
        return sRequestedPlaces;
    }

    @Implementation
    protected static void Close(long loader) {
        sLoaders.remove(loader);
    }

    @Implementation
    protected static long CreateLoader(FuelPricesLoader.FuelPricesInterface loaderListener) {
        long handle = EngineState.newHandle();
        if (loaderListener != null) {
            sLoaders.put(handle, loaderListener);
        }
        return handle;
    }

    @Implementation
    protected static void LoadOnlineInfo(long loader, long[] position, final long[] poiId) {
        for (long id : poiId) {
            sRequestedPlaces.add(id);
        }
        final FuelPricesLoader.FuelPricesInterface listener = sLoaders.get(loader);
        if (listener == null) {
            return;
        }

        final FuelInfo[][] fuelInfos = new FuelInfo[poiId.length][0];
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFuelPricesLoaded(fuelInfos, poiId);
            }
        });
    }
}
