package com.brilabex.aura.travel.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A trip that changed on the server since the last sync: changed trips are fetched in detail,
 * deleted ones removed.
 */
public class BrilabexTravelTripListItem extends RealmObject {

    @SerializedName("id")
    @Expose
    private String mId;

    @SerializedName("is_deleted")
    @Expose
    private boolean mIsDeleted;

    public String getId() {
        return mId;
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }
}
