package com.briroto.android.lib;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The library's JSON-like value. Objects keep their keys in insertion order.
 */
public class Primitive implements GPrimitive
{
    public static final int ARRAY  = 1;
    public static final int OBJECT = 2;
    public static final int DOUBLE = 4;
    public static final int LONG   = 8;
    public static final int BOOL   = 16;
    public static final int STRING = 32;
    public static final int NULL   = 64;

    private int _type;
    private long _long;
    private double _double;
    private boolean _bool;
    private String _string;
    private LinkedHashMap<String, GPrimitive> _map;
    private GVector<GPrimitive> _array;

    /**
     * A null value.
     */
    public Primitive()
    {
        _type = NULL;
    }

    /**
     * An empty array (1) or object (2); any other type gives a null value.
     */
    public Primitive(int type)
    {
        if (ARRAY == type) {
            _type = ARRAY;
            _array = new GVector<GPrimitive>();
        } else if (OBJECT == type) {
            _type = OBJECT;
            _map = new LinkedHashMap<String, GPrimitive>();
        } else {
            _type = NULL;
        }
    }

    public Primitive(long value)
    {
        _type = LONG;
        _long = value;
    }

    public Primitive(double value)
    {
        _type = DOUBLE;
        _double = value;
    }

    public Primitive(boolean value)
    {
        _type = BOOL;
        _bool = value;
    }

    /**
     * A null string gives a null value.
     */
    public Primitive(String value)
    {
        if (null == value) {
            _type = NULL;
        } else {
            _type = STRING;
            _string = value;
        }
    }

    // Value access

    public int type()
    {
        return _type;
    }

    public int size()
    {
        if (ARRAY == _type) {
            return _array.size();
        }
        if (OBJECT == _type) {
            return _map.size();
        }
        return 0;
    }

    public long getLong()
    {
        switch (_type) {
            case LONG:   return _long;
            case DOUBLE: return (long)_double;
            case BOOL:   return _bool ? 1 : 0;
            case STRING: return Helpers.toLong(_string);
        }
        return 0;
    }

    public double getDouble()
    {
        switch (_type) {
            case LONG:   return (double)_long;
            case DOUBLE: return _double;
            case BOOL:   return _bool ? 1 : 0;
            case STRING: return Helpers.toDouble(_string);
        }
        return 0;
    }

    public boolean getBool()
    {
        switch (_type) {
            case LONG:   return 0 != _long;
            case DOUBLE: return 0 != _double;
            case BOOL:   return _bool;
            case STRING: return "true".equals(_string);
        }
        return false;
    }

    /**
     * The text of a string value; null for every other type.
     */
    public String getString()
    {
        return (STRING == _type) ? _string : null;
    }

    // Object members

    public boolean hasKey(String key)
    {
        return (OBJECT == _type) && _map.containsKey(key);
    }

    public GPrimitive get(String key)
    {
        return (OBJECT == _type) ? _map.get(key) : null;
    }

    public long getLong(String key)
    {
        GPrimitive value = get(key);
        return (null == value) ? 0 : value.getLong();
    }

    public double getDouble(String key)
    {
        GPrimitive value = get(key);
        return (null == value) ? 0 : value.getDouble();
    }

    public boolean getBool(String key)
    {
        GPrimitive value = get(key);
        return (null != value) && value.getBool();
    }

    public String getString(String key)
    {
        GPrimitive value = get(key);
        return (null == value) ? null : value.getString();
    }

    public Enumeration<String> getKeys()
    {
        Vector<String> keys = new Vector<String>();
        if (OBJECT == _type) {
            keys.addAll(_map.keySet());
        }
        return keys.elements();
    }

    public void put(String key, GPrimitive value)
    {
        if (OBJECT == _type) {
            _map.put(key, (null == value) ? new Primitive() : value);
        }
    }

    public void put(String key, String value)
    {
        put(key, new Primitive(value));
    }

    public void put(String key, long value)
    {
        put(key, new Primitive(value));
    }

    public void put(String key, double value)
    {
        put(key, new Primitive(value));
    }

    public void put(String key, boolean value)
    {
        put(key, new Primitive(value));
    }

    public void remove(String key)
    {
        if (OBJECT == _type) {
            _map.remove(key);
        }
    }

    // Array elements

    public GPrimitive get(int index)
    {
        return ((ARRAY == _type) && (index >= 0) && (index < _array.size())) ? _array.elementAt(index) : null;
    }

    public long getLong(int index)
    {
        GPrimitive value = get(index);
        return (null == value) ? 0 : value.getLong();
    }

    public double getDouble(int index)
    {
        GPrimitive value = get(index);
        return (null == value) ? 0 : value.getDouble();
    }

    public String getString(int index)
    {
        GPrimitive value = get(index);
        return (null == value) ? null : value.getString();
    }

    public GArray<GPrimitive> getArray()
    {
        return (ARRAY == _type) ? _array : null;
    }

    public void put(GPrimitive value)
    {
        if (ARRAY == _type) {
            _array.addElement((null == value) ? new Primitive() : value);
        }
    }

    public void put(String value)
    {
        put(new Primitive(value));
    }

    public void put(long value)
    {
        put(new Primitive(value));
    }

    public void remove(int index)
    {
        if ((ARRAY == _type) && (index >= 0) && (index < _array.size())) {
            _array.removeElementAt(index);
        }
    }

    // Comparison and copying

    public boolean isEqual(GCommon other)
    {
        if (!(other instanceof GPrimitive)) {
            return false;
        }
        GPrimitive that = (GPrimitive)other;
        if (that == this) {
            return true;
        }
        if (that.type() != _type) {
            return false;
        }
        switch (_type) {
            case LONG:   return _long == that.getLong();
            case DOUBLE: return _double == that.getDouble();
            case BOOL:   return _bool == that.getBool();
            case STRING: return _string.equals(that.getString());
            case ARRAY: {
                int size = _array.size();
                if (size != that.size()) {
                    return false;
                }
                for (int i = 0; i < size; ++i) {
                    if (!_array.elementAt(i).isEqual(that.get(i))) {
                        return false;
                    }
                }
                return true;
            }
            case OBJECT: {
                if (_map.size() != that.size()) {
                    return false;
                }
                for (Map.Entry<String, GPrimitive> entry : _map.entrySet()) {
                    GPrimitive value = that.get(entry.getKey());
                    if ((null == value) || !entry.getValue().isEqual(value)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return true;
    }

    public GPrimitive clone()
    {
        Primitive copy;
        switch (_type) {
            case ARRAY:
                copy = new Primitive(ARRAY);
                for (GPrimitive value : _array) {
                    copy.put(value.clone());
                }
                return copy;
            case OBJECT:
                copy = new Primitive(OBJECT);
                for (Map.Entry<String, GPrimitive> entry : _map.entrySet()) {
                    copy.put(entry.getKey(), entry.getValue().clone());
                }
                return copy;
            case LONG:   return new Primitive(_long);
            case DOUBLE: return new Primitive(_double);
            case BOOL:   return new Primitive(_bool);
            case STRING: return new Primitive(_string);
        }
        return new Primitive();
    }
}
