/*
 * Supplies only the "/places/search" path segment for PlaceSearchJob. Its process always succeeds.
 */
package com.briroto.android.lib;

class PlaceSearchUrlPart extends BaseEndpoint
{
    @Override
    public boolean url(StringBuilder sb)
    {
        sb.append("/places/search");
        return false;
    }

    @Override
    public boolean process()
    {
        return true;
    }

    @Override
    public void cancel()
    {
    }
}
