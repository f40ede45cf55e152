package com.briroto.android.lib.json;

import com.briroto.android.core.GPrimitive;

import java.util.Enumeration;

/**
 * Converts between JSON text and primitives.
 */
public class JsonSerializer
{
    /**
     * The value of the text, or null when it is not valid JSON.
     */
    public static GPrimitive toPrimitive(String json)
    {
        JsonParser parser = new JsonParser();
        PrimitiveHandler handler = new PrimitiveHandler(parser);
        parser.pushHandler(handler);
        if (!parser.parse(json)) {
            return null;
        }
        return handler.getPrimitive();
    }

    public static String toString(GPrimitive primitive)
    {
        return toString(primitive, 256);
    }

    public static String toString(GPrimitive primitive, int capacity)
    {
        StringBuilder sb = new StringBuilder(capacity);
        append(sb, primitive);
        return sb.toString();
    }

    private static void append(StringBuilder sb, GPrimitive value)
    {
        if (null == value) {
            sb.append("null");
            return;
        }
        switch (value.type()) {
            case 1: {
                sb.append('[');
                int size = value.size();
                for (int i = 0; i < size; ++i) {
                    if (i > 0) {
                        sb.append(',');
                    }
                    append(sb, value.get(i));
                }
                sb.append(']');
                break;
            }
            case 2: {
                sb.append('{');
                boolean first = true;
                Enumeration<String> keys = value.getKeys();
                while (keys.hasMoreElements()) {
                    String key = keys.nextElement();
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    appendString(sb, key);
                    sb.append(':');
                    append(sb, value.get(key));
                }
                sb.append('}');
                break;
            }
            case 4: {
                double d = value.getDouble();
                if (Double.isNaN(d) || Double.isInfinite(d)) {
                    sb.append("null");
                } else {
                    sb.append(d);
                }
                break;
            }
            case 8:
                sb.append(value.getLong());
                break;
            case 16:
                sb.append(value.getBool() ? "true" : "false");
                break;
            case 32:
                appendString(sb, value.getString());
                break;
            default:
                sb.append("null");
                break;
        }
    }

    private static void appendString(StringBuilder sb, String text)
    {
        sb.append('"');
        int len = text.length();
        for (int i = 0; i < len; ++i) {
            char c = text.charAt(i);
            switch (c) {
                case '"':  sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int)c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        sb.append('"');
    }
}
