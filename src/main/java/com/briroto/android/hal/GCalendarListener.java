package com.briroto.android.hal;

import com.briroto.android.core.GCommon;

/**
 * Owner of a calendar provider: names the time window of interest and is told when a fresh
 * snapshot of events is ready.
 */
public interface GCalendarListener extends GCommon
{
    void calendarChanged(GCalendarProvider provider);

    /**
     * Events starting up to this many ms ahead belong to the snapshot.
     */
    long getSnapshotDuration();

    /**
     * Events that started up to this many ms ago still belong to the snapshot.
     */
    long getSnapshotLookback();
}
