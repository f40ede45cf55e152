package com.brilabex.aura.travel.api;

import com.brilabex.aura.utils.RealmString;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.BrilabexTravelTripDetailRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A synced trip: its days with their stops, its dates and the ISO codes of the maps its places
 * need.
 */
public class BrilabexTravelTripDetail extends RealmObject implements BrilabexTravelTripDetailRealmProxyInterface {

    @PrimaryKey
    @SerializedName("id")
    @Expose
    private String mId;

    @SerializedName("name")
    @Expose
    private String mName;

    /**
     * The date of the first day, e.g. "2018-05-01", read as local midnight.
     */
    @SerializedName("starts_on")
    @Expose
    private Date mStartDate;

    /**
     * Not sent by the server: set by updateDates.
     */
    private Date mEndDate;

    @SerializedName("is_deleted")
    @Expose
    private boolean mIsDeleted;

    /**
     * Not sent by the server: set by updateIsoCodes.
     */
    private RealmList<RealmString> mIsoCodes = new RealmList<>();

    @SerializedName("days")
    @Expose
    private RealmList<BrilabexTravelTripDay> mDays = new RealmList<>();

    public String getId() {
        return realmGet$mId();
    }

    public String getName() {
        return realmGet$mName();
    }

    public Date getStartDate() {
        return realmGet$mStartDate();
    }

    public Date getEndDate() {
        return realmGet$mEndDate();
    }

    public boolean isDeleted() {
        return realmGet$mIsDeleted();
    }

    /**
     * The trip ends on its last day: the start date moved on by one day for each day after the
     * first. A trip without days ends on its start date; one without a start date has no dates.
     */
    public void updateDates() {
        Date startDate = realmGet$mStartDate();
        if (startDate == null) {
            realmSet$mEndDate(null);
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        int days = realmGet$mDays().size();
        if (days > 1) {
            calendar.add(Calendar.DATE, days - 1);
        }
        realmSet$mEndDate(calendar.getTime());
    }

    /**
     * Collects the ISO codes of the places the trip visits, each once, in visiting order.
     */
    public void updateIsoCodes() {
        List<String> isoCodes = new ArrayList<>();
        for (BrilabexTravelTripDay day : realmGet$mDays()) {
            for (BrilabexTravelItineraryItem item : day.getItinerary()) {
                BrilabexTravelPlace place = item.getPlace();
                if (place != null && place.getIso() != null && !isoCodes.contains(place.getIso())) {
                    isoCodes.add(place.getIso());
                }
            }
        }
        RealmList<RealmString> tripIsoCodes = realmGet$mIsoCodes();
        tripIsoCodes.clear();
        for (String isoCode : isoCodes) {
            tripIsoCodes.add(new RealmString(isoCode));
        }
    }

    /**
     * The ISO codes of the trip's countries whose maps are not among the installed ones.
     */
    public List<String> getMissingMaps(Set<String> installedIsoCodes) {
        List<String> missingMaps = new ArrayList<>();
        for (RealmString isoCode : realmGet$mIsoCodes()) {
            if (!installedIsoCodes.contains(isoCode.toString())) {
                missingMaps.add(isoCode.toString());
            }
        }
        return missingMaps;
    }

    /**
     * The name of the first place of the trip, or null if it has none.
     */
    public String getStart() {
        for (BrilabexTravelTripDay day : realmGet$mDays()) {
            for (BrilabexTravelItineraryItem item : day.getItinerary()) {
                if (item.getPlace() != null) {
                    return item.getPlace().getName();
                }
            }
        }
        return null;
    }

    /**
     * The name of the last place of the trip, or null if it has none.
     */
    public String getEnd() {
        RealmList<BrilabexTravelTripDay> days = realmGet$mDays();
        for (int i = days.size() - 1; i >= 0; i--) {
            RealmList<BrilabexTravelItineraryItem> itinerary = days.get(i).getItinerary();
            for (int j = itinerary.size() - 1; j >= 0; j--) {
                if (itinerary.get(j).getPlace() != null) {
                    return itinerary.get(j).getPlace().getName();
                }
            }
        }
        return null;
    }

    @Override
    public String realmGet$mId() {
        return mId;
    }

    @Override
    public String realmGet$mName() {
        return mName;
    }

    @Override
    public void realmSet$mName(String value) {
        mName = value;
    }

    @Override
    public Date realmGet$mStartDate() {
        return mStartDate;
    }

    @Override
    public void realmSet$mStartDate(Date value) {
        mStartDate = value;
    }

    @Override
    public Date realmGet$mEndDate() {
        return mEndDate;
    }

    @Override
    public void realmSet$mEndDate(Date value) {
        mEndDate = value;
    }

    @Override
    public boolean realmGet$mIsDeleted() {
        return mIsDeleted;
    }

    @Override
    public void realmSet$mIsDeleted(boolean value) {
        mIsDeleted = value;
    }

    @Override
    public RealmList<RealmString> realmGet$mIsoCodes() {
        return mIsoCodes;
    }

    @Override
    public RealmList<BrilabexTravelTripDay> realmGet$mDays() {
        return mDays;
    }
}
