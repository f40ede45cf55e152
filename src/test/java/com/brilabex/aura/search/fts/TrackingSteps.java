package com.brilabex.aura.search.fts;

import android.content.Context;
import android.os.Looper;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.utils.RealmUtils;

import io.realm.Realm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the search tracking tests, taken the way the search screen takes them. */
public final class TrackingSteps {

    private TrackingSteps() {
    }

    /** Realm set up as at the program's start, with no tracking records. */
    public static void startWithNoRecords(Context context) {
        RealmUtils.initRealm(context);
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.delete(SearchTrackingData.class));
        realm.close();
    }

    /** A search result is chosen: FullTextSearchFragment.collectTrackingData. */
    public static void choose(Context context, String input, String title, String iso, LongPosition position, int index) {
        FullTextSearch.collectTrackingDataAsync(context, input, title, "poi", "fts", iso, position, index,
                result -> FtsTracker.trackSearchResult(context, result));
        settle();
    }

    /** Waits for the engine's part, its answer on the main thread and Realm's async transactions. */
    public static void settle() {
        ObjectHandler.postAndWait(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        // Async transactions run in order: once one queued behind the others reports, they are done.
        boolean[] done = {false};
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(r -> { }, () -> done[0] = true, e -> done[0] = true);
        waitUntil(() -> done[0]);
        realm.close();
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds. */
    public static void waitUntil(Condition condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.holds());
    }
}
