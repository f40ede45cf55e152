package com.briroto.android.lib.json;

/**
 * Splits a character buffer into JSON tokens, skipping white space. The one token object is
 * updated by every readToken().
 */
public class JsonTokener
{
    private final JsonToken _token = new JsonToken();
    private char[] _buffer;
    private int _pos;
    private int _end;

    public JsonToken getToken()
    {
        return _token;
    }

    public void init(char[] buffer, int start, int length)
    {
        _buffer = buffer;
        _pos = start;
        _end = start + length;
    }

    public void readToken()
    {
        while (_pos < _end && isSpace(_buffer[_pos])) {
            ++_pos;
        }
        _token._start = _pos;
        if (_pos >= _end) {
            set(JsonToken.END, _pos);
            return;
        }
        char c = _buffer[_pos];
        switch (c) {
            case '{': set(JsonToken.OBJECT_START, ++_pos); return;
            case '}': set(JsonToken.OBJECT_END, ++_pos); return;
            case '[': set(JsonToken.ARRAY_START, ++_pos); return;
            case ']': set(JsonToken.ARRAY_END, ++_pos); return;
            case ',': set(JsonToken.COMMA, ++_pos); return;
            case ':': set(JsonToken.COLON, ++_pos); return;
            case '"': readString(); return;
        }
        if (c == '-' || (c >= '0' && c <= '9')) {
            readNumber();
        } else if (matches("true")) {
            set(JsonToken.TRUE, _pos += 4);
        } else if (matches("false")) {
            set(JsonToken.FALSE, _pos += 5);
        } else if (matches("null")) {
            set(JsonToken.NULL, _pos += 4);
        } else {
            set(JsonToken.ERROR, ++_pos);
        }
    }

    private void set(int type, int end)
    {
        _token._type = type;
        _token._end = end;
    }

    private void readString()
    {
        int start = ++_pos;
        boolean escaped = false;
        while (_pos < _end) {
            char c = _buffer[_pos];
            if (c == '\\') {
                escaped = true;
                _pos += 2;
                continue;
            }
            if (c == '"') {
                _token._type = escaped ? JsonToken.STRING_ESC : JsonToken.STRING;
                _token._start = start;
                _token._end = _pos++;
                return;
            }
            ++_pos;
        }
        set(JsonToken.ERROR, _end);
    }

    private void readNumber()
    {
        int start = _pos;
        boolean decimal = false;
        if (_buffer[_pos] == '-') {
            ++_pos;
        }
        while (_pos < _end) {
            char c = _buffer[_pos];
            if (c >= '0' && c <= '9') {
                ++_pos;
            } else if (c == '.' || c == 'e' || c == 'E' || ((c == '+' || c == '-') && (_pos > start) && (_buffer[_pos - 1] == 'e' || _buffer[_pos - 1] == 'E'))) {
                decimal = true;
                ++_pos;
            } else {
                break;
            }
        }
        _token._start = start;
        set((_pos - start == 1 && _buffer[start] == '-') ? JsonToken.ERROR : (decimal ? JsonToken.DECIMAL : JsonToken.INTEGER), _pos);
    }

    private boolean matches(String word)
    {
        int len = word.length();
        if (_pos + len > _end) {
            return false;
        }
        for (int i = 0; i < len; ++i) {
            if (_buffer[_pos + i] != word.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isSpace(char c)
    {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }

    /**
     * The text of a string token with its escapes decoded.
     */
    public static String unescape(char[] buffer, int start, int end)
    {
        StringBuilder sb = new StringBuilder(end - start);
        for (int i = start; i < end; ++i) {
            char c = buffer[i];
            if (c != '\\' || i + 1 >= end) {
                sb.append(c);
                continue;
            }
            char e = buffer[++i];
            switch (e) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    if (i + 4 < end) {
                        sb.append((char)Integer.parseInt(new String(buffer, i + 1, 4), 16));
                        i += 4;
                    }
                    break;
                default: sb.append(e); break;
            }
        }
        return sb.toString();
    }
}
