package com.briroto.android.lib;

import com.briroto.android.api.GDataRow;
import com.briroto.android.core.GPrimitive;

class DataRowImpl implements GDataRow
{
    private final long _time;
    private final long _partnerId;
    private final String _name;
    private final GPrimitive _value;

    public DataRowImpl(long time, long partnerId, String name, GPrimitive value)
    {
        _time = time;
        _partnerId = partnerId;
        _name = name;
        _value = value;
    }

    public long getTime()
    {
        return _time;
    }

    public long getPartnerId()
    {
        return _partnerId;
    }

    public String getName()
    {
        return _name;
    }

    public GPrimitive getValue()
    {
        return _value;
    }
}
