package com.briroto.android.lib;

/**
 * A reply whose response carries nothing the caller needs beyond result and errors.
 */
class ServerResponse extends JsonResponseHandler
{
}
