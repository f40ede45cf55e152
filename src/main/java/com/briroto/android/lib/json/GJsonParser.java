package com.briroto.android.lib.json;

/**
 * A handler stack that parses JSON text.
 */
public interface GJsonParser extends GJsonHandlerStack
{
    /**
     * False when the text is not valid JSON or a handler stopped the parse.
     */
    boolean parse(String json);
}
