// Stand-in for Firebase JobDispatcher's Job (com.firebase.jobdispatcher), written from its
// callers: which JobService runs, under which tag, when and how often.
package com.firebase.jobdispatcher;

public final class Job implements JobParameters {

    private final Class<? extends JobService> mService;
    private final String mTag;
    private final boolean mRecurring;
    private final boolean mReplaceCurrent;
    private final RetryStrategy mRetryStrategy;
    private final int[] mConstraints;
    private final int mLifetime;
    private final Trigger mTrigger;

    private Job(Builder builder) {
        mService = builder.mService;
        mTag = builder.mTag;
        mRecurring = builder.mRecurring;
        mReplaceCurrent = builder.mReplaceCurrent;
        mRetryStrategy = builder.mRetryStrategy;
        mConstraints = builder.mConstraints;
        mLifetime = builder.mLifetime;
        mTrigger = builder.mTrigger;
    }

    @Override
    public String getTag() {
        return mTag;
    }

    Class<? extends JobService> getService() {
        return mService;
    }

    boolean isRecurring() {
        return mRecurring;
    }

    boolean shouldReplaceCurrent() {
        return mReplaceCurrent;
    }

    Trigger getTrigger() {
        return mTrigger;
    }

    public static final class Builder {
        private Class<? extends JobService> mService;
        private String mTag;
        private boolean mRecurring;
        private boolean mReplaceCurrent;
        private RetryStrategy mRetryStrategy = RetryStrategy.DEFAULT_LINEAR;
        private int[] mConstraints = new int[0];
        private int mLifetime;
        private Trigger mTrigger = Trigger.executionWindow(0, 0);

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            mService = service;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            mRecurring = recurring;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            mReplaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            mRetryStrategy = retryStrategy;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            mConstraints = constraints;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            mLifetime = lifetime;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            mTrigger = trigger;
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
