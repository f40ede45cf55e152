package com.brilabex.aura.log.gcm.service;

import android.content.Context;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.search.fts.FullTextSearch;
import com.brilabex.aura.search.fts.SearchTrackingData;
import com.brilabex.aura.search.fts.TrackingSteps;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import io.realm.Realm;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchLoggingServiceTest {

    private static final String TAG = "SearchLoggingService";

    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        EngineState.reset();
        TrackingSteps.startWithNoRecords(mContext);
    }

    @Test
    public void scheduledTaskLogsTheStoredRecordsAsJsonAndDeletesThem() throws Exception {
        TrackingSteps.choose(mContext, "pizza", "Pizza Roma", "at", new LongPosition(1636000, 4820000), 2);

        // as OfflineHomeActivity.onCreate
        SearchLoggingService.scheduleTask(mContext);
        TrackingSteps.waitUntil(() -> !ShadowLog.getLogsForTag(TAG).isEmpty() && storedRecords() == 0);

        JSONArray logged = new JSONArray(ShadowLog.getLogsForTag(TAG).get(0).msg);
        assertEquals(1, logged.length());
        assertEquals("pizza", logged.getJSONObject(0).getString("inputString"));
        assertEquals("Pizza Roma", logged.getJSONObject(0).getJSONObject("selectedItem").getString("text"));
    }

    @Test
    public void trackingJsonHoldsTheSearchTheMapStateAndOnlyValidPositions() throws Exception {
        EngineState.setPosition(new LongPosition(1637300, 4820800));
        EngineState.setInstalledMaps("at", "de");
        SearchTrackingData[] chosen = new SearchTrackingData[1];
        FullTextSearch.collectTrackingDataAsync(mContext, "pizza", "Pizza Roma", "poi", "fts", "at",
                new LongPosition(-12345, 4820000), 2, result -> chosen[0] = result);
        TrackingSteps.settle();

        JSONObject json = SearchLoggingService.trackingDataToJSON(chosen[0]);

        // the zone is written "+0000" here and "+00:00" on Android
        assertTrue(json.getString("pointTime"), json.getString("pointTime")
                .matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}[+-]\\d\\d:?\\d\\d"));
        assertEquals("pizza", json.getString("inputString"));
        assertEquals("1.0", json.getString("appVersion"));
        assertFalse(json.has("mapVersion"));
        assertEquals(48.208, json.getJSONObject("currentPosition").getDouble("lat"), 1e-9);
        assertEquals(16.373, json.getJSONObject("currentPosition").getDouble("lon"), 1e-9);
        assertFalse(json.has("sessionEnd"));
        assertFalse(json.getBoolean("navigationStarted"));
        assertEquals("unknown", json.getString("routeFinishReason"));
        assertEquals("[\"at\",\"de\"]", json.getJSONArray("currentMaps").toString());

        JSONObject item = json.getJSONObject("selectedItem");
        assertEquals("Pizza Roma", item.getString("text"));
        assertEquals("poi", item.getString("type"));
        assertEquals("fts", item.getString("source"));
        assertEquals("at", item.getString("iso"));
        assertEquals(48.2, item.getJSONObject("position").getDouble("lat"), 1e-9);
        assertEquals(-0.12345, item.getJSONObject("position").getDouble("lon"), 1e-9);
        assertEquals(2, item.getInt("orderNum"));
    }

    private static int storedRecords() {
        Realm realm = Realm.getDefaultInstance();
        int count = realm.where(SearchTrackingData.class).findAll().size();
        realm.close();
        return count;
    }
}
