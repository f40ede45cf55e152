/*
 * Stores one search selection as a Realm object: the query, the chosen result, the app and map
 * versions, the actual position and the navigation outcome. The package constructor fills the
 * query and result fields. The navigation fields start at defaults and are updated through package
 * setters. `toString` serialises the record with `SearchLoggingService.trackingDataToJSON`. Map
 * data and the actual position are filled by `setData`.
 */
package com.brilabex.aura.search.fts;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.log.gcm.service.SearchLoggingService;
import com.brilabex.aura.utils.RealmString;
import com.brilabex.aura.utils.Utils;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class SearchTrackingData extends RealmObject {
    /**
     * The pattern is date, a literal `T`, time with milliseconds, then a zone offset; one
     * formatter instance is shared by all records.
     */
    @SuppressLint("SimpleDateFormat")
    private final static SimpleDateFormat DATE_ISO8601_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");

    /**
     * Filled from the context on the first call of the package constructor, then reused by every
     * later record in the process.
     */
    private static String sAppVersion = null; // the version of the app we are tracking

    // search data
    private Date mTimestamp;
    private String mInputString; // the search string typed
    // result data
    private String mResultTitle; // the title of the selected result
    private String mResultType; // the type of the selected result
    private String mResultSource;
    private String mResultISO;
    private int mResultPositionX;
    private int mResultPositionY;

    private int mAdapterPosition; // the position index of the selected item in the list
    private String mAppVersion;

    private int mActualPositionX;
    private int mActualPositionY;

    private RealmList<RealmString> mMapISOs;
    private String mMapVersion;

    private boolean mWantsLocationData;
    private boolean mIsNavigating;
    private String mRouteFinishReason;

    private int mEndPositionX;
    private int mEndPositionY;

    /**
     * Realm needs this public no-argument constructor. The timestamp and result fields stay unset
     * here, while the end position starts at the coordinates of `LongPosition.Invalid`. These
     * defaults repeat in the other constructor, so change both together.
     */
    public SearchTrackingData() {
        mEndPositionX = LongPosition.Invalid.getX();
        mEndPositionY = LongPosition.Invalid.getY();
        mWantsLocationData = false;
        mIsNavigating = false;
        mRouteFinishReason = "unknown";
    }

    /**
     * The context is used only to look up the app version name, and only while `sAppVersion` is
     * still null.
     */
    SearchTrackingData(Context context, Date timestamp,
                       String inputString, String selectedTitle, String selectedType,
                       String selectedSource, String selectedISO, LongPosition position,
                       int selectedPosition) {
        mEndPositionX = LongPosition.Invalid.getX();
        mEndPositionY = LongPosition.Invalid.getY();
        mWantsLocationData = false;
        mIsNavigating = false;
        mRouteFinishReason = "unknown";

        mTimestamp = timestamp;
        mInputString = inputString;
        mResultTitle = selectedTitle;
        mResultType = selectedType;
        mResultSource = selectedSource;
        mResultISO = selectedISO;
        // `position` must be non-null; its coordinates are stored as two ints.
        mResultPositionX = position.getX();
        mResultPositionY = position.getY();
        mAdapterPosition = selectedPosition;
        if (sAppVersion == null) {
            sAppVersion = Utils.getAppVersionName(context);
        }

        mAppVersion = sAppVersion;
    }

    /**
     * A null `isoString` keeps the ISO given at construction. `actualPosition` is decoded into X
     * and Y through `LongPosition`. `mapIsos` must be non-null because the loop iterates it
     * directly.
     */
    private void setData(String isoString, long actualPosition, String[] mapIsos, String mapVersion) {
        if (isoString != null) {
            mResultISO = isoString;
        }
        LongPosition lp = new LongPosition(actualPosition);
        mActualPositionX = lp.getX();
        mActualPositionY = lp.getY();

        // A fresh list replaces any earlier one, so repeated calls do not accumulate ISO entries.
        mMapISOs = new RealmList<>();
        for (String iso: mapIsos) {
            mMapISOs.add(new RealmString(iso));
        }

        mMapVersion = mapVersion;
    }

    void setWantsLocationData(boolean wantsIt) {
        mWantsLocationData = wantsIt;
    }

    void setNavigating(boolean val) {
        mIsNavigating = val;
    }

    /**
     * Reads "unknown" until `setRouteFinishReason` is called.
     */
    public String getRouteFinishReason() {
        return mRouteFinishReason;
    }

    void setRouteFinishReason(String finishReason) {
        mRouteFinishReason = finishReason;
    }

    /**
     * X and Y are set separately; until both are set, they keep the invalid-position defaults.
     */
    void setEndPositionX(int endPositionX) {
        mEndPositionX = endPositionX;
    }

    void setEndPositionY(int endPositionY) {
        mEndPositionY = endPositionY;
    }

    @Override
    public String toString() {
        String result;
        // A `JSONException` is caught, and the exception text is returned in place of the JSON, so
        // `toString` never propagates it.
        try {
            result = SearchLoggingService.trackingDataToJSON(this).toString();
        } catch (JSONException e) {
            result = e.toString();
        }
        return result;
    }

    public String getFormattedTimestamp() {
        // Needs a non-null timestamp; a record built with the no-argument constructor has none.
        return DATE_ISO8601_FORMAT.format(mTimestamp);
    }

    public String getInputString() {
        return mInputString;
    }

    public String getMapVersion() {
        return mMapVersion;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public int getActualPositionX() {
        return mActualPositionX;
    }

    public int getActualPositionY() {
        return mActualPositionY;
    }

    public int getEndPositionX() {
        return mEndPositionX;
    }

    public int getEndPositionY() {
        return mEndPositionY;
    }

    public RealmList<RealmString> getMapISOs() {
        return mMapISOs;
    }

    public String getResultTitle() {
        return mResultTitle;
    }

    public String getResultType() {
        return mResultType;
    }

    public String getResultSource() {
        return mResultSource;
    }

    public String getResultISO() {
        return mResultISO;
    }

    public int getResultPositionX() {
        return mResultPositionX;
    }

    public int getResultPositionY() {
        return mResultPositionY;
    }

    public int getAdapterPosition() {
        return mAdapterPosition;
    }

    /**
     * Returns the flag set by `setNavigating`, which is false until then.
     */
    public boolean navigationStarted() {
        return mIsNavigating;
    }
}
