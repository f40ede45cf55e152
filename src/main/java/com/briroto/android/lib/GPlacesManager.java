package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GPlace;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;
import com.briroto.android.hal.GContextHolder;

/**
 * Recently used destinations, most recent first.
 */
public interface GPlacesManager extends GCommon
{
    void load(GContextHolder holder, String config);

    void start(GBriroto briroto);

    void stop();

    GArray<GPlace> getPlaces();

    void addPlace(GPlace place);

    boolean hasPlace(GPlace place);

    void removePlace(int index);

    void save();
}
