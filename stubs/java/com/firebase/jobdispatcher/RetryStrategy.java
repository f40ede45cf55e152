// Stand-in for Firebase JobDispatcher's RetryStrategy (com.firebase.jobdispatcher), written from
// its callers: how a job that asks to be retried is backed off.
package com.firebase.jobdispatcher;

public final class RetryStrategy {

    public static final RetryStrategy DEFAULT_LINEAR = new RetryStrategy(30, 3600);

    private final int mInitialBackoffSeconds;
    private final int mMaximumBackoffSeconds;

    private RetryStrategy(int initialBackoffSeconds, int maximumBackoffSeconds) {
        mInitialBackoffSeconds = initialBackoffSeconds;
        mMaximumBackoffSeconds = maximumBackoffSeconds;
    }
}
