/*
 * Stores search-result tracking records in Realm and updates them as the user moves on. Each
 * public method wraps its query or write in a RealmOperation and runs it through
 * executeAsyncTransaction, which opens a Realm, starts an async transaction and closes that Realm
 * in the success or the error callback. Records flagged as wanting location data are the open
 * ones: a result is marked navigating and waiting, its finish reason can be set, and then the last
 * valid position is written into every waiting record and the flag is cleared.
 */
package com.brilabex.aura.search.fts;

import android.content.Context;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.utils.RealmUtils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public final class FtsTracker {

    /**
     * One unit of work run inside a Realm transaction; it must use the realm passed in, which is
     * the transaction's own instance, not the caller's.
     */
    private interface RealmOperation {
        void doAsync(Realm realm);
    }

    public static void saveLastPositionToRealm(final Context context, final String reason) {
    }

    // Stores the last valid position into all results still waiting for location data and marks them as no longer waiting.
    public static void setAllResultsAsFinished(final Context context) {
        final LongPosition longPosition = PositionInfo.nativeGetLastValidPosition();
        // With no valid position nothing is written, so waiting records keep their flag.
        if (longPosition.isValid()) {

            RealmOperation operation = new RealmOperation() {
                @Override
                public void doAsync(Realm realm) {
                    RealmResults<SearchTrackingData> results = realm.where(SearchTrackingData.class)
                            .equalTo("mWantsLocationData", true).findAll();
                    for (SearchTrackingData result : results) {
                        result.setEndPositionX(longPosition.getX());
                        result.setEndPositionY(longPosition.getY());
                        // Only a finish reason still set to unknown becomes app_finish; a reason
                        // set earlier by setLastResultAs is kept.
                        if (result.getRouteFinishReason().equals("unknown")) {
                            result.setRouteFinishReason("app_finish");
                        }
                        result.setWantsLocationData(false);
                    }
                }
            };

            executeAsyncTransaction(context, operation, "Realm position saving - finish()");
        }
    }

    /**
     * Clears the waiting flag on every record without writing a position.
     */
    public static void clearWantsLocationData(final Context context) {
        RealmOperation operation = new RealmOperation() {
            @Override
            public void doAsync(Realm realm) {
                RealmResults<SearchTrackingData> results = realm.where(SearchTrackingData.class)
                        .equalTo("mWantsLocationData", true).findAll();
                for (SearchTrackingData result : results) {
                    result.setWantsLocationData(false);
                }
            }
        };

        executeAsyncTransaction(context, operation, "Realm OnCreate Clear");
    }

    public static void trackSearchResult(final Context context, final SearchTrackingData result) {
        RealmOperation operation = new RealmOperation() {
            @Override
            public void doAsync(Realm realm) {
                realm.copyToRealm(result);
            }
        };

        executeAsyncTransaction(context, operation, "Realm insert");
    }

    public static void setLastResultAs(final Context context, final String resultAs) {
        RealmOperation operation = new RealmOperation() {
            @Override
            public void doAsync(Realm realm) {
                // Picks the newest waiting record by mTimestamp; at least one waiting record must
                // exist for first() to return it.
                RealmResults<SearchTrackingData> results = realm.where(SearchTrackingData.class)
                        .equalTo("mWantsLocationData", true)
                        .findAllSorted("mTimestamp", Sort.DESCENDING);
                results.first().setRouteFinishReason(resultAs);
            }
        };

        executeAsyncTransaction(context, operation, "Realm update setLastResultAs failed");
    }

    public static void setLastResultNavigatingAndWantsFinalPosition(final Context context) {
        RealmOperation operation = new RealmOperation() {
            @Override
            public void doAsync(Realm realm) {
                // Takes the newest record overall, waiting or not, and flags it as waiting and
                // navigating so that a later setAllResultsAsFinished writes its end position.
                RealmResults<SearchTrackingData> results = realm.where(SearchTrackingData.class)
                        .findAllSorted("mTimestamp", Sort.DESCENDING);
                SearchTrackingData lastResult = results.first();
                lastResult.setWantsLocationData(true);
                lastResult.setNavigating(true);
            }
        };

        executeAsyncTransaction(context, operation, "Realm update result");
    }

    /**
     * Closes the Realm that executeAsyncTransaction opened once the transaction has committed.
     */
    private static class SuccessfulRealmTransaction implements Realm.Transaction.OnSuccess {
        private final Realm mRealm;

        SuccessfulRealmTransaction(Realm realm) {
            mRealm = realm;
        }

        @Override
        public void onSuccess() {
            mRealm.close();
        }
    }

    /**
     * On failure it closes the same Realm, then logs the error under Search with the message the
     * calling method passed.
     */
    private static class ErrorRealmTransaction implements Realm.Transaction.OnError {
        private final Realm mRealm;
        private final String mErrorMsg;

        ErrorRealmTransaction(Realm realm, String errorMsg) {

            mRealm = realm;
            mErrorMsg = errorMsg;
        }

        @Override
        public void onError(Throwable error) {
            mRealm.close();
            CrashlyticsHelper.logException("Search", mErrorMsg, error, false);
        }
    }

    private static void executeAsyncTransaction(Context context, final RealmOperation r, String errorString) {
        Realm realm = RealmUtils.getRealm(context);
        // If no Realm can be obtained, the operation is dropped without logging.
        if (realm != null) {
            // Realm runs this block with its own instance for the transaction; the outer realm
            // stays open only until one of the two callbacks closes it.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    r.doAsync(realm);
                }
            }, new SuccessfulRealmTransaction(realm), new ErrorRealmTransaction(realm, errorString));
        }
    }
}
