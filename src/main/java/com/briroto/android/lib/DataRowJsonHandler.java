package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.lib.json.GJsonPrimitive;
import com.briroto.android.lib.json.PrimitiveHandler;

/**
 * Reads an array of property rows {"t": time, "pid": partner id, "n": name, "v": value} and
 * hands each value to processValue; pops itself when the array ends.
 */
abstract class DataRowJsonHandler extends BasicJsonHandler
{
    protected long rowId;
    protected long partnerId;
    protected String propertyName;

    private int _arrayLevel = -1;
    private PrimitiveHandler _valueHandler;
    private GPrimitive _value;

    public abstract void processValue(GPrimitive value);

    @Override
    public boolean startArray(int level)
    {
        if (_arrayLevel < 0) {
            _arrayLevel = level;
        }
        return true;
    }

    @Override
    public boolean endArray(int level)
    {
        if (level == _arrayLevel) {
            handlerStack.popHandler();
        }
        return true;
    }

    @Override
    public boolean startObject(int level)
    {
        if (level == _arrayLevel + 1) {
            rowId = 0;
            partnerId = 0;
            propertyName = null;
            _value = null;
        }
        return true;
    }

    @Override
    public boolean endObject(int level)
    {
        if ((level == _arrayLevel + 1) && (null != propertyName)) {
            processValue(_value);
        }
        return true;
    }

    @Override
    public boolean startPair(int level, String key)
    {
        currentName = key;
        if ((level == _arrayLevel + 1) && key.equals("v")) {
            _valueHandler = new PrimitiveHandler(handlerStack);
            handlerStack.pushHandler(_valueHandler);
        }
        return true;
    }

    @Override
    public boolean endPair(int level)
    {
        if ((level == _arrayLevel + 1) && (null != _valueHandler)) {
            _value = _valueHandler.getPrimitive();
            _valueHandler = null;
        }
        return true;
    }

    @Override
    public boolean primitive(int level, GJsonPrimitive value)
    {
        if (_arrayLevel < 0) {
            // The rows are missing (null instead of an array): nothing to read.
            handlerStack.popHandler();
        } else if (level == _arrayLevel + 1) {
            if (currentName.equals("t")) {
                rowId = value.getLong();
            } else if (currentName.equals("pid")) {
                partnerId = value.getLong();
            } else if (currentName.equals("n")) {
                propertyName = value.ownString(true);
            }
        }
        return true;
    }
}
