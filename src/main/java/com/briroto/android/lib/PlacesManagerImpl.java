/*
 * Keeps a most-recently-used list of places, persisted through a ConfigStore. The list is read
 * from the store on first access, and each change rewrites the whole list. load must run before
 * any access so the store is set up. start only supplies the Briroto object used to cache images
 * of newly added places. Adding a place that is already present moves it to the front instead of
 * duplicating it. Only the first MAX_PLACES entries are written.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GPlace;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

class PlacesManagerImpl implements GPlacesManager
{
    public PlacesManagerImpl()
    {
        _store = new ConfigStore();
    }

    @Override
    public void load(GContextHolder holder, String config)
    {
        _contextHolder = holder;
        _storageKey = config;

        // The store is bound to the given context holder and config key under the places storage
        // name.
        _store.setupWithBriroto(_contextHolder, _storageKey, null, Helpers.staticString(PLACES_STORAGE));
    }

    @Override
    public void start(GBriroto briroto)
    {
        // Image caching in addPlace is skipped while _briroto is null, i.e. before start or after
        // stop.
        _briroto = (GBrirotoPrivate)briroto;

    }

    @Override
    public void stop()
    {
        _store.stop();
        _briroto = null;
    }

    @Override
    public GArray<GPlace> getPlaces()
    {
        // After the first load, the in-memory list is authoritative and the store is not read
        // again.
        if (_places == null) {
            loadPlaces();
        }
        return _places;
    }

    @Override
    public void addPlace(GPlace place)
    {
        if (place != null) {
            if (_places == null) {
                loadPlaces();
            }
            // An equal place, by isEqual, is moved to index 0 by moveToFront, which saves on its
            // own when it moves something. Only an unseen place is inserted here and saved.
            if (!moveToFront(place)) {
                _places.insertElementAt(place, 0);
                save();

                // Only newly inserted places get their image cached, and only while started. The
                // cast expects a GPlacePrivate.
                final GImagePrivate image = (GImagePrivate)((GPlacePrivate)place).getImage();
                if (image != null && _briroto != null) {
                    _briroto.getImageCache().cache(image, image.getUrl());
                }
            }
        }
    }

    @Override
    public boolean hasPlace(GPlace place)
    {
        if (place != null) {
            if (_places == null) {
                loadPlaces();
            }
            // Linear scan comparing with isEqual.
            int length = _places.length();
            for (int ii = 0; ii < length; ++ii) {
                GPlace test = _places.elementAt(ii);
                if (test.isEqual(place)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void removePlace(int index)
    {
        if (_places == null) {
            loadPlaces();
        }
        // An index at or beyond the current length leaves the list and store unchanged.
        if (index < _places.length()) {
            _places.removeElementAt(index);
            save();
        }
    }

    public boolean moveToFront(GPlace place)
    {
        if (place != null) {
            // Unlike the other accessors, this does not load _places first. addPlace loads before
            // calling it.
            int length = _places.length();
            for (int ii = 0; ii < length; ++ii) {
                GPlace test = _places.elementAt(ii);
                if (test.isEqual(place)) {
                    // A match already at index 0 returns true without saving.
                    if (ii != 0) {
                        _places.removeElementAt(ii);
                        _places.insertElementAt(test, 0);
                        save();
                    }
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private void loadPlaces()
    {
        // Allocate new vector
        _places = new GVector<GPlace>();

        // Load the serialized locations
        GPrimitive container = _store.load();
        if (container != null) {

            // Got data -- make sure vector is empty
            _places.removeAllElements();

            // Parse through the array of locations
            GPrimitive stored = container.get(Helpers.staticString(PL_STORAGE));
            if (stored != null) {

                // Got stored places data
                int length = stored.size();
                for (int ii = 0; ii < length; ++ii) {
                    GPrimitive object = stored.get(ii);
                    GPlacePrivate place = new PlaceImpl();
                    // Each stored entry is decoded into a fresh PlaceImpl, keeping stored order,
                    // with the newest first.
                    place.decode(object);
                    _places.addElement(place);
                }
            }
        }
    }

    @Override
    public void save()
    {
        // Serialize the locations
        final GPrimitive container = new Primitive(2);

        int length = _places.length();
        // Caps the write at 128. For example, 130 places in memory save only the first 128, so the
        // two oldest are gone after the next load.
        if (length > MAX_PLACES) {
            length = MAX_PLACES;
        }

        GPrimitive stored = new Primitive(1);
        for (int ii = 0; ii < length; ++ii) {
            final GPlacePrivate place = (GPlacePrivate)_places.elementAt(ii);
            final GPrimitive object = new Primitive(2);
            place.encode(object, 0);
            stored.put(object);
        }
        container.put(Helpers.staticString(PL_STORAGE), stored);

        // Save the locations
        _store.save(container);
    }

    // Maximum places that are stored
    private final static int MAX_PLACES = 128;

    // Locations storage
    private final static String PLACES_STORAGE
            = "places_v2";

    private final static String PL_STORAGE
            = "pls";

    // Member vars
    private ConfigStore _store;
    private GContextHolder _contextHolder;
    /**
     * Null before start and after stop, which turns off image caching in addPlace.
     */
    private GBrirotoPrivate _briroto;
    private String _storageKey;
    private GVector<GPlace> _places;
}
