// Stand-in for Google Play services' OneoffTask (com.google.android.gms.gcm), written from its
// callers: a task run once by the given service within an execution window (in seconds).
package com.google.android.gms.gcm;

public class OneoffTask {

    private final Class<? extends GcmTaskService> mService;
    private final String mTag;
    private final long mWindowStart;
    private final long mWindowEnd;
    private final boolean mPersisted;
    private final boolean mUpdateCurrent;

    private OneoffTask(Builder builder) {
        mService = builder.mService;
        mTag = builder.mTag;
        mWindowStart = builder.mWindowStart;
        mWindowEnd = builder.mWindowEnd;
        mPersisted = builder.mPersisted;
        mUpdateCurrent = builder.mUpdateCurrent;
    }

    Class<? extends GcmTaskService> getService() {
        return mService;
    }

    String getTag() {
        return mTag;
    }

    long getWindowStart() {
        return mWindowStart;
    }

    boolean isUpdateCurrent() {
        return mUpdateCurrent;
    }

    public static class Builder {
        private Class<? extends GcmTaskService> mService;
        private String mTag;
        private long mWindowStart;
        private long mWindowEnd;
        private boolean mPersisted;
        private boolean mUpdateCurrent;

        public Builder setService(Class<? extends GcmTaskService> service) {
            mService = service;
            return this;
        }

        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            mWindowStart = windowStartSeconds;
            mWindowEnd = windowEndSeconds;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        /**
         * Kept for the caller; schedules live in the process here, so nothing outlives it.
         */
        public Builder setPersisted(boolean persisted) {
            mPersisted = persisted;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            mUpdateCurrent = updateCurrent;
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
