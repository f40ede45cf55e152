/*
 * Pairs a base trigger with a single stored time. Every GChronoTrigger accessor except getTime
 * forwards to a TriggerImpl built with type 2. encode and decode handle the base fields first and
 * then a "time" entry in the same primitive, so a decoded copy gets back both.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GChronoTrigger;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTimeConstraint;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

class TimedChronoTrigger implements GChronoTrigger
{
    /**
     * Holds the shared trigger state; both constructors create it, so it is never null.
     */
    private TriggerImpl _baseTrigger;

    // Time information
    private long _time;

    /**
     * Constructor.
     */
    public TimedChronoTrigger()
    {
        // Construct base object
        _baseTrigger = new TriggerImpl(2);
    }

    /**
     * Constructor.
     */
    public TimedChronoTrigger(String name, boolean autoSend, GTicket ticket, long time)
    {
        // Construct base object
        _baseTrigger = new TriggerImpl(2, name, autoSend, ticket);
        _time = time;
    }

    // Interface GChronoTrigger

    public String getId()
    {
        return _baseTrigger.getId();
    }

    public String getName()
    {
        return _baseTrigger.getName();
    }

    public int getType()
    {
        return _baseTrigger.getType();
    }

    public GTimeConstraint getTimeConstraint()
    {
        return _baseTrigger.getTimeConstraint();
    }

    public boolean autoSend()
    {
        return _baseTrigger.autoSend();
    }

    public GTicket getTicket()
    {
        return _baseTrigger.getTicket();
    }

    public long getTime()
    {
        return _time;
    }

    // Interface GCommon

    public void encode(GPrimitive value, int mask)
    {
        // Encode base trigger
        _baseTrigger.encode(value, mask);

        // Encode additional information
        value.put(Helpers.staticString("time"), _time);
    }

    /**
     * Expects a primitive written by encode; the no-argument constructor leaves _time at 0 until
     * this runs.
     */
    public void decode(GPrimitive value)
    {
        // Decode base trigger
        _baseTrigger.decode(value);

        // Decode additional information
        _time = value.getLong(Helpers.staticString("time"));
    }
}
