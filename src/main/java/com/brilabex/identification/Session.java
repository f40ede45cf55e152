/*
 * Keeps one process-wide session: a random 32-character hex ID and a last-activity timestamp on
 * the elapsedRealtime clock. The session counts as valid while the current time is at most 20
 * minutes past the last timestamp. refresh extends it without changing the ID, and reset creates a
 * new ID and restarts the timer.
 */
package com.brilabex.identification;

import android.os.SystemClock;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class Session {
    private static final long MILLISECONDS_IN_20_MINUTES = TimeUnit.MINUTES.toMillis(20);
    /**
     * elapsedRealtime counts from boot and does not jump when the wall clock changes, so validity
     * is unaffected by the user changing the time.
     */
    private static final Session sSession = new Session(SystemClock.elapsedRealtime());

    private String mSessionId;
    private long mLastTimeStamp;

    private Session(long timestamp) {
        reset(timestamp);
    }

    public static Session getInstance() {
        return sSession;
    }

    public boolean isValid() {
        return isValid(SystemClock.elapsedRealtime());
    }

    public boolean isValid(long currentTimestamp) {
        // The bound is inclusive: with a last timestamp of 1,000 ms, the session is valid up to
        // 1,201,000 ms and invalid from 1,201,001 ms.
        return mLastTimeStamp + MILLISECONDS_IN_20_MINUTES >= currentTimestamp;
    }

    private void refreshTimeStamp(long currentTimeStamp) {
        mLastTimeStamp = currentTimeStamp;
    }

    public synchronized void reset() {
        reset(SystemClock.elapsedRealtime());
    }

    public synchronized void reset(long currentTimeStamp) {
        // A UUID string has 36 characters including 4 hyphens, so removing the hyphens leaves 32
        // hex characters.
        mSessionId = UUID.randomUUID().toString().replace("-", "");
        refreshTimeStamp(currentTimeStamp);
    }

    public synchronized String getSessionId() {
        return mSessionId;
    }

    public synchronized void refresh() {
        refresh(SystemClock.elapsedRealtime());
    }

    public synchronized void refresh(long currentTimestamp) {
        refreshTimeStamp(currentTimestamp);
    }
}
