/*
 * Declares accessors for a trip detail's persisted fields: id, name, start and end dates, a
 * deleted flag, RealmString ISO codes and trip days. The id has only a getter, and the two lists
 * are read through getters only.
 */
package io.realm;

import com.brilabex.aura.travel.api.BrilabexTravelTripDay;
import com.brilabex.aura.utils.RealmString;

import java.util.Date;

public interface BrilabexTravelTripDetailRealmProxyInterface {
    public String realmGet$mId();
    public String realmGet$mName();
    public void realmSet$mName(String value);
    public Date realmGet$mStartDate();
    public void realmSet$mStartDate(Date value);
    public Date realmGet$mEndDate();
    public void realmSet$mEndDate(Date value);
    public boolean realmGet$mIsDeleted();
    public void realmSet$mIsDeleted(boolean value);
    public RealmList<RealmString> realmGet$mIsoCodes();
    public RealmList<BrilabexTravelTripDay> realmGet$mDays();
}
