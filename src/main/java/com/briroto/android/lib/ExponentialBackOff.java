/*
 * Produces retry delays that grow geometrically from an initial interval toward a one-minute cap,
 * with each returned delay randomized around the current interval, plus socket timeouts tied to
 * that interval. The constructor sets 1000 ms and a multiplier of 1.5, then reset() copies the
 * initial interval into currentInterval. getNextBackOffMillis randomizes the current value before
 * growing it, so the first delay is based on the initial interval. getPlatformTimeout reads the
 * connectTimeout stored by the latest getOsConnectTimeout call, so that call must come first or
 * the field is still 0.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Platform;

/* package */ class ExponentialBackOff implements GBackOffPolicy
{
    public ExponentialBackOff()
    {
        initialInterval = DEFAULT_INTERVAL;
        multiplier = getDefaultMultiplier();
        reset();
    }
    public static final int DEFAULT_INTERVAL = 1000;
    public static final int MAX_INTERVAL = 1000 * 60;

    public static double getDefaultMultiplier() { return 1.5; }
    public static double getRandomizationFactor() { return 0.5; }

    public void setInitialInterval(int initialInterval) {
        this.initialInterval = initialInterval;
        // Changing the start value restarts the sequence from it.
        reset();
    }

    /**
     * @see com.briroto.android.lib.GBackOffPolicy #reset()
     */
    @Override
    public void reset() {
        currentInterval = initialInterval;
    }

    /**
     * @see com.briroto.android.lib.GBackOffPolicy #getNextBackOffMillis()
     */
    @Override
    public int getNextBackOffMillis() {
        int randomizedInterval = randomizeInterval(Platform.random(), currentInterval);
        increaseInterval();
        return randomizedInterval;
    }

    @Override
    public void maxOutBackOffInterval() {
        // The next delay is then randomized around 60000, giving roughly 30000 to 90000 ms.
        currentInterval = MAX_INTERVAL;
    }

    @Override
    public void setMultiplier(double multiplier) {
        // Does not reset; the new factor applies from the next increase.
        this.multiplier = multiplier;
    }


    /**
     * @see com.briroto.android.lib.GBackOffPolicy #getOsConnectTimeout()
     */
    @Override
    public int getOsConnectTimeout()
    {
        // Connect timeout is the current interval plus 2000 ms, capped at 28000: 1000 gives 3000,
        // and any interval from 26000 up gives 28000.
        connectTimeout = Math.min(currentInterval + 2000, 28000);
        return connectTimeout;
    }

    /**
     * @see com.briroto.android.lib.GBackOffPolicy #getOsReadTimeout()
     */
    @Override
    public int getOsReadTimeout() {
        return 28000;
    }

    /**
     * @see com.briroto.android.lib.GBackOffPolicy #getPlatformTimeout()
     */
    @Override
    public long getPlatformTimeout()
    {
        // Sums the stored connect timeout, the 28000 ms read timeout and 2000 ms more, e.g. 3000 +
        // 28000 + 2000 = 33000.
        return (connectTimeout + 28000 + 2000);
    }


    protected int initialInterval;
    protected double multiplier;
    protected int currentInterval;
    protected int connectTimeout;

    /**
     * With current 1000 and factor 0.5: delta 500, min 500, range 1001, so the result lies from
     * 500 up to 1500.
     */
    private static int randomizeInterval(double random, int currentInterval) {
        double randomizationFactor = getRandomizationFactor();
        double delta = randomizationFactor * currentInterval;
        double minInterval = currentInterval - delta;
        double range = delta + currentInterval - minInterval + 1;

        // Get a random value from the range (minInterval - maxInterval).
        return (int) (minInterval + range * random);
    }

    private void increaseInterval() {
        // Comparing against cap divided by multiplier stops one step from overshooting: 38436
        // grows to 57654, and since 57654 is at least 40000 the next step is 60000.
        if (currentInterval >= MAX_INTERVAL / multiplier) {
            currentInterval = MAX_INTERVAL;
        } else {
            currentInterval = (int)(currentInterval * multiplier);
        }
    }
}
