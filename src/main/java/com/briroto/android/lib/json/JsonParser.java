package com.briroto.android.lib.json;

import com.briroto.android.hal.GVector;

/**
 * Streaming JSON parser that sends its events to a stack of handlers.
 */
public class JsonParser implements GJsonParser
{
    private static class Entry
    {
        final GJsonHandler handler;
        final int offset;

        Entry(GJsonHandler handler, int offset)
        {
            this.handler = handler;
            this.offset = offset;
        }
    }

    private static final int START_OBJECT = 0;
    private static final int END_OBJECT   = 1;
    private static final int START_ARRAY  = 2;
    private static final int END_ARRAY    = 3;
    private static final int END_PAIR     = 4;

    private final GVector<Entry> _stack = new GVector<Entry>();
    private final JsonTokener _tokener = new JsonTokener();
    private char[] _buffer;
    private boolean _stopped;

    public void pushHandler(GJsonHandler handler)
    {
        pushHandler(handler, 0);
    }

    public void pushHandler(GJsonHandler handler, int levelOffset)
    {
        int base = _stack.isEmpty() ? 0 : _stack.lastElement().offset;
        _stack.addElement(new Entry(handler, base + levelOffset));
    }

    public void popHandler()
    {
        if (!_stack.isEmpty()) {
            _stack.removeElementAt(_stack.size() - 1);
        }
    }

    public boolean parse(String json)
    {
        if (null == json) {
            return false;
        }
        _buffer = json.toCharArray();
        _tokener.init(_buffer, 0, _buffer.length);
        _stopped = false;
        try {
            _tokener.readToken();
            if (!value(0)) {
                return false;
            }
            return JsonToken.END == _tokener.getToken()._type;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Parses the value at the current token; depth is the number of containers around it.
     */
    private boolean value(int depth)
    {
        JsonToken tk = _tokener.getToken();
        switch (tk._type) {
            case JsonToken.OBJECT_START:
                return object(depth + 1);
            case JsonToken.ARRAY_START:
                return array(depth + 1);
            case JsonToken.STRING:
                return scalar(depth, JsonPrimitive.STRING, new String(_buffer, tk._start, tk._end - tk._start));
            case JsonToken.STRING_ESC:
                return scalar(depth, JsonPrimitive.STRING, JsonTokener.unescape(_buffer, tk._start, tk._end));
            case JsonToken.INTEGER:
                return scalar(depth, JsonPrimitive.INTEGER, new String(_buffer, tk._start, tk._end - tk._start));
            case JsonToken.DECIMAL:
                return scalar(depth, JsonPrimitive.DECIMAL, new String(_buffer, tk._start, tk._end - tk._start));
            case JsonToken.TRUE:
                return scalar(depth, JsonPrimitive.BOOL, "true");
            case JsonToken.FALSE:
                return scalar(depth, JsonPrimitive.BOOL, "false");
            case JsonToken.NULL:
                return scalar(depth, JsonPrimitive.NULL, null);
        }
        return false;
    }

    private boolean scalar(int depth, int type, String text)
    {
        Entry top = top();
        if (null != top && !top.handler.primitive(depth - top.offset, new JsonPrimitive(type, text))) {
            _stopped = true;
        }
        _tokener.readToken();
        return !_stopped;
    }

    private boolean object(int depth)
    {
        JsonToken tk = _tokener.getToken();
        if (!dispatch(START_OBJECT, depth)) {
            return false;
        }
        _tokener.readToken();
        if (JsonToken.OBJECT_END != tk._type) {
            while (true) {
                String key;
                if (JsonToken.STRING == tk._type) {
                    key = new String(_buffer, tk._start, tk._end - tk._start);
                } else if (JsonToken.STRING_ESC == tk._type) {
                    key = JsonTokener.unescape(_buffer, tk._start, tk._end);
                } else {
                    return false;
                }
                _tokener.readToken();
                if (JsonToken.COLON != tk._type) {
                    return false;
                }
                _tokener.readToken();
                Entry top = top();
                if (null != top && !top.handler.startPair(depth - top.offset, key)) {
                    return false;
                }
                if (!value(depth) || !dispatch(END_PAIR, depth)) {
                    return false;
                }
                if (JsonToken.COMMA == tk._type) {
                    _tokener.readToken();
                    continue;
                }
                if (JsonToken.OBJECT_END == tk._type) {
                    break;
                }
                return false;
            }
        }
        _tokener.readToken();
        return dispatch(END_OBJECT, depth);
    }

    private boolean array(int depth)
    {
        JsonToken tk = _tokener.getToken();
        if (!dispatch(START_ARRAY, depth)) {
            return false;
        }
        _tokener.readToken();
        if (JsonToken.ARRAY_END != tk._type) {
            while (true) {
                if (!value(depth)) {
                    return false;
                }
                if (JsonToken.COMMA == tk._type) {
                    _tokener.readToken();
                    continue;
                }
                if (JsonToken.ARRAY_END == tk._type) {
                    break;
                }
                return false;
            }
        }
        _tokener.readToken();
        return dispatch(END_ARRAY, depth);
    }

    /**
     * Sends a container event to the top handler. An end event is passed on down the stack for
     * as long as the handler receiving it pops itself.
     */
    private boolean dispatch(int event, int depth)
    {
        boolean end = (START_OBJECT != event) && (START_ARRAY != event);
        while (true) {
            Entry top = top();
            if (null == top) {
                return true;
            }
            int level = depth - top.offset;
            boolean ok;
            switch (event) {
                case START_OBJECT: ok = top.handler.startObject(level); break;
                case END_OBJECT:   ok = top.handler.endObject(level); break;
                case START_ARRAY:  ok = top.handler.startArray(level); break;
                case END_ARRAY:    ok = top.handler.endArray(level); break;
                default:           ok = top.handler.endPair(level); break;
            }
            if (!ok) {
                _stopped = true;
                return false;
            }
            if (!end || _stack.contains(top)) {
                return true;
            }
        }
    }

    private Entry top()
    {
        return _stack.isEmpty() ? null : _stack.lastElement();
    }
}
