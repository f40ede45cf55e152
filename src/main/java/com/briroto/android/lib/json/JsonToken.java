package com.briroto.android.lib.json;

/**
 * The last token read by a JsonTokener: its type and where its text lies in the buffer.
 */
public class JsonToken
{
    public static final int END          = 0;
    public static final int OBJECT_START = 1;
    public static final int OBJECT_END   = 2;
    public static final int ARRAY_START  = 3;
    public static final int ARRAY_END    = 4;
    public static final int STRING       = 5;
    public static final int STRING_ESC   = 6;
    public static final int INTEGER      = 7;
    public static final int DECIMAL      = 8;
    public static final int TRUE         = 9;
    public static final int FALSE        = 10;
    public static final int NULL         = 11;
    public static final int COMMA        = 12;
    public static final int COLON        = 13;
    public static final int ERROR        = 14;

    public int _type;

    /**
     * Text of the token is buffer[_start, _end); for strings the quotes are left out.
     */
    public int _start;
    public int _end;
}
