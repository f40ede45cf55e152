/*
 * When its scheduled task runs, reads every SearchTrackingData record from Realm, writes them to
 * the system log as one JSON array and then deletes them. scheduleTask queues a one-off GCM task
 * due within an hour, and onInitializeTasks queues it again when the scheduler asks for tasks to
 * be restored. trackingDataToJSON shapes each record, using positionToJSON to turn integer map
 * coordinates into degrees and isPositionValid to leave out unset positions.
 */
package com.brilabex.aura.log.gcm.service;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.TaskParams;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.search.fts.SearchTrackingData;
import com.brilabex.aura.utils.RealmString;
import com.brilabex.aura.utils.RealmUtils;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLoggingService extends GcmTaskService {

    private static final String TAG = "SearchLoggingService";

    @Override
    public void onInitializeTasks() {
        // GCM Network Manager calls this when scheduled tasks were dropped, such as after an app
        // update, so the task is queued again here.
        scheduleTask(this);
    }

    // Logs the stored tracking records as JSON, then deletes them.
    @Override
    public int onRunTask(TaskParams params) {
        Realm realm = RealmUtils.getRealm(this);
        // Without a Realm no record is read or deleted.
        if (realm == null) {
            return GcmNetworkManager.RESULT_FAILURE;
        }
        try {
            JSONArray dataJSON = new JSONArray();
            for (SearchTrackingData data : realm.where(SearchTrackingData.class).findAll()) {
                dataJSON.put(trackingDataToJSON(data));
            }
            Log.i(TAG, dataJSON.toString());
            // Deletion runs only after every record was converted; a JSONException skips it, so
            // the records stay for a later run.
            realm.executeTransaction(new DeleteTrackingDataTransaction(this));
        } catch (JSONException e) {
            return GcmNetworkManager.RESULT_FAILURE;
        } finally {
            // Closed on every path, including the failure return.
            realm.close();
        }
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    public static void scheduleTask(Context context) {
        // Runs between 0 and 3600 seconds from now; TAG names the task to the scheduler.
        GcmNetworkManager.getInstance(context).schedule(new OneoffTask.Builder()
                .setService(SearchLoggingService.class)
                .setTag(TAG)
                .setExecutionWindow(0, 3600)
                .build());
    }

    // Converts one tracking record into its JSON form
    public static JSONObject trackingDataToJSON(SearchTrackingData data) throws JSONException {
        JSONObject dataJSON = new JSONObject();
        dataJSON.put("pointTime", data.getFormattedTimestamp());
        dataJSON.put("inputString", data.getInputString());

        dataJSON.put("mapVersion", data.getMapVersion());
        dataJSON.put("appVersion", data.getAppVersion());

        // Current and end positions are written only when valid, while the selected item's
        // position is always written.
        if (isPositionValid(data.getActualPositionX(), data.getActualPositionY())) {
            dataJSON.put("currentPosition", positionToJSON(
                    data.getActualPositionX(),data.getActualPositionY()));
        }
        dataJSON.put("navigationStarted", data.navigationStarted());
        dataJSON.put("routeFinishReason", data.getRouteFinishReason());
        if (isPositionValid(data.getEndPositionX(), data.getEndPositionY())) {
            dataJSON.put("sessionEnd", positionToJSON(
                    data.getEndPositionX(),data.getEndPositionY()));
        }
        JSONArray mapsJSONArray = new JSONArray();
        for (RealmString map : data.getMapISOs()) {
            mapsJSONArray.put(map.toString());
        }
        dataJSON.put("currentMaps", mapsJSONArray);

        JSONObject selectedItemJSON = new JSONObject();
        selectedItemJSON.put("text", data.getResultTitle());
        selectedItemJSON.put("type", data.getResultType());
        selectedItemJSON.put("source", data.getResultSource());
        selectedItemJSON.put("iso", data.getResultISO());
        selectedItemJSON.put("position", positionToJSON(data.getResultPositionX(), data.getResultPositionY()));
        selectedItemJSON.put("orderNum", data.getAdapterPosition());

        dataJSON.put("selectedItem", selectedItemJSON);
        return dataJSON;
    }

    private static boolean isPositionValid(int x, int y) {
        return new LongPosition(x, y).isValid();
    }

    private static JSONObject positionToJSON(int x, int y) throws JSONException {
        JSONObject positionJSON = new JSONObject();
        // Coordinates are stored as degrees times 100000, x as longitude and y as latitude: x =
        // 1234567 gives lon 12.34567.
        positionJSON.put("lat", y / 100000.0);
        positionJSON.put("lon", x / 100000.0);

        return positionJSON;
    }
}
