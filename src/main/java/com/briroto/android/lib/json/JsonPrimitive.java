package com.briroto.android.lib.json;

import com.briroto.android.hal.Helpers;

class JsonPrimitive implements GJsonPrimitive
{
    static final int STRING  = 1;
    static final int INTEGER = 2;
    static final int DECIMAL = 3;
    static final int BOOL    = 4;
    static final int NULL    = 5;

    private final int _type;
    private final String _text;

    JsonPrimitive(int type, String text)
    {
        _type = type;
        _text = text;
    }

    public int getType()
    {
        return _type;
    }

    public String getString(boolean intern)
    {
        if (NULL == _type) {
            return null;
        }
        return intern ? _text.intern() : _text;
    }

    public String ownString(boolean intern)
    {
        return getString(intern);
    }

    public long getLong()
    {
        switch (_type) {
            case BOOL: return "true".equals(_text) ? 1 : 0;
            case NULL: return 0;
        }
        return Helpers.toLong(_text);
    }

    public double getDouble()
    {
        switch (_type) {
            case BOOL: return "true".equals(_text) ? 1 : 0;
            case NULL: return 0;
        }
        return Helpers.toDouble(_text);
    }

    public boolean getBool()
    {
        switch (_type) {
            case BOOL:    return "true".equals(_text);
            case INTEGER:
            case DECIMAL: return 0 != getDouble();
            case STRING:  return "true".equals(_text);
        }
        return false;
    }
}
