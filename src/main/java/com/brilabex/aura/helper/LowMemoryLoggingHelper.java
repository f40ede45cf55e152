/*
 * Collects snapshots of memory usage and reports them as one analytics event. Callers use the
 * shared instance: addActualMemoryData appends a timestamped sample to an in-memory list, and
 * logLowMemory sends every sample collected so far as a JSON array. A custom serializer drops any
 * figure left at the -1 placeholder.
 */
package com.brilabex.aura.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LowMemoryLoggingHelper
{
    /**
     * Created lazily by the first getInstance call. The private constructor makes this the only
     * instance.
     */
    private static LowMemoryLoggingHelper sInstance;
    /**
     * Samples in the order they were added. logLowMemory reads the list without clearing it, so
     * each report repeats earlier samples.
     */
    private final List<MemoryData> mMemoryDataList;
    private final Gson mGson;

    public static LowMemoryLoggingHelper getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new LowMemoryLoggingHelper();
        }
        return sInstance;
    }

    private LowMemoryLoggingHelper()
    {
        mMemoryDataList = new ArrayList<>();
        // Registering MemoryDataSerializer sends each list element through it when the list is
        // converted to JSON.
        mGson = new GsonBuilder().registerTypeAdapter(MemoryData.class, new MemoryDataSerializer()).create();
    }

    public void addActualMemoryData(Context context)
    {
        // Heap in use by this process is the heap reserved so far minus its free part, in bytes.
        // For example, 64 MB total with 24 MB free gives 40 MB.
        Runtime runtime =  Runtime.getRuntime();

        // used by the application
        long memoryUsedByApp = runtime.totalMemory() - runtime.freeMemory();

        // total memory on the device including bitmaps, GL objects, code, stack ...
        long memoryUsedOverall = -1L; // available on API 16 or newer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null)
            {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                // Device-wide use in bytes is total RAM minus what the system reports as
                // available. For example, 3 GB total and 1.2 GB available gives 1.8 GB. If the
                // service is null, the value stays -1 and is left out of the JSON.
                memoryUsedOverall = memoryInfo.totalMem - memoryInfo.availMem;
            }
        }

        // The timestamp is wall-clock milliseconds since the epoch.
        MemoryData mMemoryData = new MemoryData(System.currentTimeMillis(), memoryUsedByApp, memoryUsedOverall);
        mMemoryDataList.add(mMemoryData);
    }

    public void logLowMemory(Context context)
    {
        Map<String, Object> data = new HashMap<>();
        // The whole list goes in as one JSON string under the key data: an array of objects with
        // timestamp, memoryUsedByApp and memoryUsedOverall, minus any field that was -1.
        data.put("data", mGson.toJson(mMemoryDataList));
        InfinarioAnalyticsLogger.getInstance(context).trackSynchronously("LowMemory", data);
    }

    /**
     * Immutable sample. The SerializedName values are the JSON keys, and MemoryDataSerializer
     * removes fields by those same names, so the two must stay in sync.
     */
    private static class MemoryData
    {
        @SerializedName("timestamp")
        private final long mTimestamp;
        @SerializedName("memoryUsedByApp")
        private final long mMemoryUsedByApp;
        @SerializedName("memoryUsedOverall")
        private final long mMemoryUsedOverall;

        MemoryData(long timestamp, long memoryUsedByApp, long memoryUsedOverall)
        {
            mTimestamp = timestamp;
            mMemoryUsedByApp = memoryUsedByApp;
            mMemoryUsedOverall = memoryUsedOverall;
        }
    }

    /**
     * Allows remove unavailable data - if api level is lower than 16 and value remains on default.
     */
    private static class MemoryDataSerializer implements JsonSerializer<MemoryData>
    {
        @Override
        public JsonElement serialize(MemoryData memoryData, Type type, JsonSerializationContext jsonSerializationContext)
        {
            // A fresh Gson without the custom adapter writes the fields under their SerializedName
            // keys. Serializing through the context instead would route back into this same
            // serializer.
            JsonObject jsonObject = new GsonBuilder().create().toJsonTree(memoryData).getAsJsonObject();
            if (memoryData.mMemoryUsedByApp == -1L)
            {
                jsonObject.remove("memoryUsedByApp");
            }
            if (memoryData.mMemoryUsedOverall == -1L)
            {
                jsonObject.remove("memoryUsedOverall");
            }
            return jsonObject;
        }
    }
}
