package com.briroto.android.lib;

import com.briroto.android.hal.GDrawablePrivate;
import com.briroto.android.hal.Helpers;

/**
 * Downloads an image into a GImagePrivate, moving it through states 1 (pending), 2 (loaded) and 3
 * (invalid).
 */
class ImageFetchJob extends HttpJob {

    /**
     * Default constructor.
     */
    public ImageFetchJob() { /* all initializations done inline */ }

    /**
     * Job to fetch the image defined by the given url from the server,
     * into the given image instance.
     */
    public ImageFetchJob(GBrirotoPrivate briroto, GImagePrivate image, String url, String accessToken) {
        _briroto = briroto;
        _image = image;
        _imageUrl = url;
        _authToken = accessToken;

        // Indicate we are pending.
        _image.setState(1);
    }

    /**
     * Called to update a connection before it is opened.
     */
    @Override
    public void onPreProcess() {
        ImageDownloader.prepareRequest(_httpConnection, _imageUrl, _authToken, _requestHeader);
    }

    /**
     * Called to process the response.
     */
    @Override
    public void onProcessResponse() {
        // We should check the response?
        if (isSucceeded()) {
            // A JSON response means no image was returned.
            if (_checkJsonError) {
                String buffer = _httpConnection.getResponseHeader(Helpers.staticString("Content-Type"));
                // Only an exact "application/json" Content-Type matches; a value with a charset
                // suffix is decoded as an image.
                if (!Helpers.isEmpty(buffer) && buffer.equals("application/json")) {
                    Debug.dumpPackets(_httpConnection.getResponseDataString());
                    abort();
                    return;
                }
            }

            // Kick off an image load.
            _drawable = ImageDownloader.decodeDrawable(_httpConnection);
        }
    }

    /**
     * Called to notify that a job has completed; gives up once the
     * failure count exceeds the retry limit.
     */
    @Override
    public void onComplete() {
        super.onComplete();

        // If it hasn't been stopped yet, let's continue...
        if (_briroto.isStarted()) {
            // If we don't have a valid bitmap, check for a retry (to a certain limit).
            if (null == _drawable) {
                // See if we've exceeded our retry limit on this image.
                if (_failures > 5) {
                    // Flag as invalid; we exceeded the max retry limit.
                    _image.setState(3);
                    _image.eventsOccurred(_briroto, 7, 1, _image);

                    // Abort to prevent further retries from occurring.
                    abort();
                }
            }
            else {
                // We have a valid drawable, so store it.
                _image.setDrawable(_drawable);
                _image.setState(2);
                _image.eventsOccurred(_briroto, 7, 1, _image);
            }
        }
    }

    /**
     * Called when the job is aborted.
     */
    @Override
    public void onAbort() {
        super.onAbort();

        // Don't do anything if we've been stopped already.
        if (_briroto.isStarted()) {
            // Not going to be retrying anymore.  Mark image as invalid, and send event.
            _image.setState(3);
            _image.eventsOccurred(_briroto, 7, 1, _image);
        }
    }

    /**
     * Checks if the response is successful based on the status code.
     */
    @Override
    public boolean checkResponse(int status, int length) {
        // HTTP status 200, with some data.
        return ((200 == status) && (0 != length));
    }

    /** Briroto instance. */
    protected GBrirotoPrivate _briroto;
    /** The URL for the request. */
    protected String _imageUrl;
    /** The auth token for the request. */
    protected String _authToken;
    /** Custom header for the request. */
    protected String _requestHeader;
    /** The active image being created. */
    protected GImagePrivate _image;
    /** The fetched drawable. */
    protected GDrawablePrivate _drawable;
    /** Whether a JSON mime-type response is treated as an error. */
    protected boolean _checkJsonError = true;
}
