/*
 * Runs one place search over HTTP and delivers the result to a search-engine listener. The
 * constructor copies the SSL flag, token, base URL and image cache from the Briroto object.
 * onPreProcess then builds the URL from those copies plus the request's locale, location and
 * search term, and sets the authorization. onProcessResponse turns a JSON body with result "ok"
 * into a vector of PlaceSearchResultImpl. onComplete reports completed when that vector exists and
 * failed otherwise. onAbort always reports failed.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GPlaceSearchRequest;
import com.briroto.android.api.GPlaceSearchResult;
import com.briroto.android.core.GLatLng;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

class PlaceSearchJob extends HttpJob
{
    /**
     * SSL setting, access token, base URL and image cache are captured here, so later changes on
     * the Briroto object do not affect a job already built.
     */
    public PlaceSearchJob(
            GBrirotoPrivate briroto,
            GPlaceSearchEnginePrivate listener,
            GPlaceSearchRequest request,
            String locale
    ) {
        _listener = listener;
        _request = request;
        _locale = locale;
        _imageCache = briroto.getImageCache();
        _baseUrl = briroto.getBaseUrl();
        GServerPost serverPost = briroto.getServerPost();
        _serverPostEnabled = serverPost.isSslEnabled();
        _authToken = serverPost.getAccessToken();
    }

    @Override
    public void onPreProcess()
    {
        StringBuilder sb = new StringBuilder(256);
        // The returned flag seeds queryStarted, which picks '?' for the first parameter and '&'
        // for each later one. For example, locale "en" and term "pizza" with no location end in
        // /places/search?locale=en&query=pizza.
        boolean queryStarted = BaseEndpoint.appendUrl(sb, _serverPostEnabled, _baseUrl, new PlaceSearchUrlPart());

        if (!Helpers.isEmpty(_locale)) {
            sb.append(queryStarted ? '&' : '?');
            sb.append("locale=");
            // The locale is appended as given, while the search term below goes through
            // Helpers.urlEncode.
            sb.append(_locale);
            queryStarted = true;
        }
        GLatLng location = _request.getLocation();
        // A location is sent only when it is non-null and hasLocation() holds, written as
        // "lat,lng", e.g. location=37.5,-122.25.
        if (null != location && location.hasLocation()) {
            sb.append(queryStarted ? '&' : '?');
            sb.append("location=");
            sb.append(location.getLatitude());
            sb.append(',');
            sb.append(location.getLongitude());
            queryStarted = true;
        }
        String searchTerm = _request.getSearchTerm();
        // The search term is the last parameter, so queryStarted is not updated after it.
        if (!Helpers.isEmpty(searchTerm)) {
            sb.append(queryStarted ? '&' : '?');
            sb.append("query=");
            sb.append(Helpers.urlEncode(searchTerm));
        }
        _httpConnection.setUrl(sb.toString());

        // Uses the token copied at construction, not the current one on the Briroto object.
        setAuthorization(_authToken);
    }

    @Override
    public void onProcessResponse()
    {
        // A failed request leaves _results null, which makes onComplete call failed.
        if (!isSucceeded()) return;

        GPrimitive doc = JsonSerializer.toPrimitive(_httpConnection.getResponseDataString());
        if (null != doc) {
            String test = doc.getString(Helpers.staticString("result"));
            // Results are built only when result is "ok" and both the "response" and "items"
            // levels exist. A missing level at any point leaves _results null.
            if (!Helpers.isEmpty(test) && test.equals("ok")) {
                // Grab the stuff we want
                GPrimitive response = doc.get(Helpers.staticString("response"));
                if (response != null) {
                    GPrimitive items = response.get(Helpers.staticString("items"));
                    if (items != null) {
                        int size = items.size();
                        // The vector is allocated even when items has size 0, so an empty item
                        // list is reported as a completed search with no results.
                        _results = new GVector<GPlaceSearchResult>(size);
                        for (int i = 0; i < size; ++i) {
                            GPrimitive widget = items.get(i);

                            // Set up the actual location of the item (assuming there is one)
                            double latitude = widget.getDouble(Helpers.staticString("lat"));
                            double longitude = widget.getDouble(Helpers.staticString("lng"));
                            LatLngImpl location = new LatLngImpl(latitude, longitude);

                            // Store the names, address, and other such things
                            String widgetName = widget.getString(Helpers.staticString("name"));
                            String address = widget.getString(Helpers.staticString("address"));
                            String url = widget.getString(Helpers.staticString("url"));
                            String iconUrl = widget.getString(Helpers.staticString("icon"));
                            GVector<String> phoneTypes = null;
                            GVector<String> phoneNumbers = null;

                            // Time to gather any phone numbers associated with this object.
                            // Types may be null but shouldn't be
                            GPrimitive phoneStuff = widget.get(Helpers.staticString("phone_numbers"));
                            // Types and numbers stay null when "phone_numbers" is absent or empty.
                            // Otherwise they are parallel vectors, where index j in each refers to
                            // the same phone entry.
                            if (null != phoneStuff) {
                                int phoneCount = phoneStuff.size();
                                if (phoneCount > 0) {
                                    phoneTypes = new GVector<String>(phoneCount);
                                    phoneNumbers = new GVector<String>(phoneCount);
                                    for (int j = 0; j < phoneCount; ++j) {
                                        GPrimitive phone = phoneStuff.get(j);
                                        phoneTypes.addElement(phone.getString(Helpers.staticString("type")));
                                        phoneNumbers.addElement(phone.getString(Helpers.staticString("number")));
                                    }
                                }
                            }

                            // Each icon wraps the item's "icon" URL and is attached to the image
                            // cache copied in the constructor.
                            GImagePrivate icon = new ImageImpl(iconUrl, null);
                            icon.attachCache(_imageCache);

                            PlaceSearchResultImpl psr = new PlaceSearchResultImpl(location, widgetName, address, url, icon, phoneTypes, phoneNumbers);
                            _results.addElement(psr);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean checkResponse(int status, int contentLength)
    {
        // Accepts only status 200 with a content length other than 0. For example, 204, or 200
        // with length 0, is rejected.
        return ((200 == status) && (0 != contentLength));
    }

    @Override
    public int getRetryInterval(int retryCount)
    {
        return -1;
    }

    @Override
    public void onComplete()
    {
        // The superclass runs first, then exactly one listener callback follows.
        super.onComplete();
        if (null != _results) {
            _listener.completed(new PlaceSearchResultsImpl(_results, _request));
        } else {
            _listener.failed(_request);
        }
    }

    @Override
    public void onAbort()
    {
        super.onAbort();
        // An aborted search is reported the same way as a failed one, with the original request.
        _listener.failed(_request);
    }

    private GPlaceSearchEnginePrivate _listener;
    private GPlaceSearchRequest _request;
    private String _locale;
    private boolean _serverPostEnabled;
    private String _baseUrl;
    private String _authToken;
    private GImageCache _imageCache;
    /**
     * Stays null until a response with result "ok" containing an items array has been parsed.
     */
    private GVector<GPlaceSearchResult> _results;
}
