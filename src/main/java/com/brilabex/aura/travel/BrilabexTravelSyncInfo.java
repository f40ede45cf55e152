package com.brilabex.aura.travel;

import io.realm.RealmObject;

/**
 * The one record of the last successful trip sync: the server's timestamp, from which the next
 * sync asks only for changes. Its presence means the user's trips have been synced.
 */
public class BrilabexTravelSyncInfo extends RealmObject {

    private String mServerTimestamp;

    public BrilabexTravelSyncInfo() {
    }

    BrilabexTravelSyncInfo(String serverTimestamp) {
        mServerTimestamp = serverTimestamp;
    }

    String getServerTimestamp() {
        return mServerTimestamp;
    }
}
