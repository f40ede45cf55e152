package com.briroto.android.lib.json;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.lib.Primitive;

/**
 * Collects the keys of the object that follows at level + 1 and pops itself when it closes.
 */
public class StringKeysHandler extends JsonHandlerBasic
{
    private final GJsonHandlerStack _stack;
    private final int _level;
    private final GPrimitive _keys = new Primitive(Primitive.ARRAY);

    public StringKeysHandler(GJsonHandlerStack stack, int level)
    {
        _stack = stack;
        _level = level;
    }

    /**
     * The keys in the order they appeared.
     */
    public GPrimitive getKeys()
    {
        return _keys;
    }

    public boolean startPair(int level, String key)
    {
        if (_level + 1 == level) {
            _keys.put(key);
        }
        return true;
    }

    public boolean endObject(int level)
    {
        if (_level + 1 == level) {
            _stack.popHandler();
        }
        return true;
    }
}
