package com.briroto.android.lib.json;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.lib.Primitive;

/**
 * Builds a primitive from the next JSON value it receives and then pops itself off the stack.
 */
public class PrimitiveHandler extends JsonHandlerBasic
{
    private final GJsonHandlerStack _stack;
    private final GVector<GPrimitive> _open = new GVector<GPrimitive>();
    private final GVector<String> _keys = new GVector<String>();
    private GPrimitive _result;

    public PrimitiveHandler(GJsonHandlerStack stack)
    {
        _stack = stack;
    }

    /**
     * The value built, or null before it is complete.
     */
    public GPrimitive getPrimitive()
    {
        return _result;
    }

    public boolean startObject(int level)
    {
        open(new Primitive(Primitive.OBJECT));
        return true;
    }

    public boolean endObject(int level)
    {
        close();
        return true;
    }

    public boolean startArray(int level)
    {
        open(new Primitive(Primitive.ARRAY));
        return true;
    }

    public boolean endArray(int level)
    {
        close();
        return true;
    }

    public boolean startPair(int level, String key)
    {
        _keys.addElement(key);
        return true;
    }

    public boolean endPair(int level)
    {
        if (!_keys.isEmpty()) {
            _keys.removeElementAt(_keys.size() - 1);
        }
        return true;
    }

    public boolean primitive(int level, GJsonPrimitive value)
    {
        GPrimitive item;
        switch (value.getType()) {
            case JsonPrimitive.STRING:  item = new Primitive(value.ownString(false)); break;
            case JsonPrimitive.INTEGER: item = new Primitive(value.getLong()); break;
            case JsonPrimitive.DECIMAL: item = new Primitive(value.getDouble()); break;
            case JsonPrimitive.BOOL:    item = new Primitive(value.getBool()); break;
            default:                    item = new Primitive(); break;
        }
        add(item);
        return true;
    }

    private void open(GPrimitive container)
    {
        if (!_open.isEmpty()) {
            add(container);
        }
        _open.addElement(container);
    }

    private void close()
    {
        GPrimitive container = _open.lastElement();
        _open.removeElementAt(_open.size() - 1);
        if (_open.isEmpty()) {
            finish(container);
        }
    }

    private void add(GPrimitive item)
    {
        if (_open.isEmpty()) {
            finish(item);
            return;
        }
        GPrimitive parent = _open.lastElement();
        if (Primitive.OBJECT == parent.type()) {
            parent.put(_keys.lastElement(), item);
        } else {
            parent.put(item);
        }
    }

    private void finish(GPrimitive value)
    {
        _result = value;
        _stack.popHandler();
    }
}
