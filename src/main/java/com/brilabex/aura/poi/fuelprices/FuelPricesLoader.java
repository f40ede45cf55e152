/*
 * Wraps a native fuel-price loader behind a long handle. The constructor creates the handle
 * through ObjectHandler and gives the listener to native code. Load requests and closing are
 * posted through ObjectHandler.post. Results come back through FuelPricesInterface as arrays
 * paired with POI ids. Call closeAsync last, because it zeroes the stored handle.
 */
package com.brilabex.aura.poi.fuelprices;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.ObjectHandler;

import java.util.List;

public class FuelPricesLoader {

    /**
     * Holds the native handle, with zero after closeAsync. Every native call takes this value.
     */
    private long mNativeLoader;

    public FuelPricesLoader(final FuelPricesInterface listener) {
        mNativeLoader = nativeCreateLoader(listener);
    }

    /**
     * Runs CreateLoader inside an ObjectHandler callback and returns the resulting handle. The 0L
     * passed to get is the value used when no result is available.
     */
    private static long nativeCreateLoader(final FuelPricesInterface listener) {
        ObjectHandler<Long> objectHandler = new ObjectHandler<>(new ObjectHandler.Callback<Long>() {
            @Override
            public Long getMethod() {
                return CreateLoader(listener);
            }
        });

        return objectHandler.execute().get(0L);
    }

    public void closeAsync() {
        // The handle is copied before the field is cleared, so the posted Close still gets the
        // real loader. The field reads zero from then on.
        final long loader = mNativeLoader;
        mNativeLoader = 0;

        ObjectHandler.post(new ObjectHandler.VoidCallback() {
            @Override
            public void getMethod() {
                Close(loader);
            }
        });
    }

    public void loadOnlineInfoAsync(final List<LongPosition> positions, final List<Long> poiIds) {
        // Both lists are paired by index, position i with POI id i, so the sizes must match. For
        // example, three positions and two ids, or two empty lists, return without posting
        // anything.
        if (positions.size() != poiIds.size() || positions.size() == 0) {
            return;
        }

        ObjectHandler.post(new ObjectHandler.VoidCallback() {
            @Override
            public void getMethod() {
                // The lists are turned into primitive arrays inside the posted callback, so they
                // are read when it runs, not when the call is made.
                long[] nativePositions = convertPositions(positions);
                long[] nativePoiIds = convertIds(poiIds);
                LoadOnlineInfo(mNativeLoader, nativePositions, nativePoiIds);
            }

            private long[] convertIds(List<Long> poiIds) {
                final int size = poiIds.size();
                final long[] result = new long[size];
                for (int i = 0; i < size; i++) {
                    // Unboxing a null entry here throws a NullPointerException.
                    result[i] = poiIds.get(i);
                }

                return result;
            }

            private long[] convertPositions(List<LongPosition> positions) {
                final int length = positions.size();
                final long[] result = new long[length];
                for (int i = 0; i < length; i++) {
                    // Each position is packed into one long by toNativeLong, which keeps the array
                    // parallel to the id array.
                    result[i] = positions.get(i).toNativeLong();
                }

                return result;
            }
        });
    }

    private static native void Close(long loader);
    private static native long CreateLoader(FuelPricesInterface loaderListener);
    private static native void LoadOnlineInfo(long loader, long[] position, long[] poiId);

    public interface FuelPricesInterface {
        void onFuelPricesLoaded(FuelInfo[][] fuelInfos, long[] poiId);
    }
}
