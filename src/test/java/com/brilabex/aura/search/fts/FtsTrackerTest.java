package com.brilabex.aura.search.fts;

import android.content.Context;

import com.brilabex.aura.data.LongPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FtsTrackerTest {

    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        EngineState.reset();
        TrackingSteps.startWithNoRecords(mContext);
    }

    @Test
    public void eachChosenResultIsStoredAndDrivingThereMarksTheLastOneNavigating() throws Exception {
        TrackingSteps.choose(mContext, "pizza", "Pizza Roma", "at", new LongPosition(1636000, 4820000), 2);
        Thread.sleep(5); // chosen later
        TrackingSteps.choose(mContext, "fuel", "Station", "de", new LongPosition(1158000, 4813000), 0);

        // The result's page: "drive to" (AbstractSingleResultFragment.performActionOnSelection)
        FtsTracker.setLastResultNavigatingAndWantsFinalPosition(mContext);
        TrackingSteps.settle();

        Realm realm = Realm.getDefaultInstance();
        RealmResults<SearchTrackingData> stored = realm.where(SearchTrackingData.class)
                .findAllSorted("mTimestamp", Sort.ASCENDING);
        assertEquals(2, stored.size());
        assertEquals("Pizza Roma", stored.get(0).getResultTitle());
        assertFalse(stored.get(0).navigationStarted());
        assertEquals("Station", stored.get(1).getResultTitle());
        assertEquals("fuel", stored.get(1).getInputString());
        assertTrue(stored.get(1).navigationStarted());
        assertEquals("Station", realm.where(SearchTrackingData.class)
                .equalTo("mWantsLocationData", true).findFirst().getResultTitle());
        realm.close();
    }
}
