package com.briroto.android.lib;

import com.briroto.android.api.GImage;
import com.briroto.android.api.GPlace;

/**
 * Place operations used inside the library.
 */
interface GPlacePrivate extends GPlace
{
    GImage getImage();

}
