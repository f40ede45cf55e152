package com.briroto.android.lib;

import com.briroto.android.hal.GHttpConnection;
import com.briroto.android.hal.Helpers;

/**
 * Base for a single HTTP request run as a job, with retry on failure through an exponential
 * back-off policy.
 */
public class HttpJob extends BaseJob
{
    protected GHttpConnection _httpConnection = null;
    protected int _responseCode = 0;
    protected boolean _readResponseForFailedCall = false;
    protected boolean _abortHttp = false;
    protected boolean _success = false;

    // Retry fields
    protected int _failures = 0;
    protected GBackOffPolicy _backOffPolicy = LibFactory.createExponentialBackOff();

    /**
     * Returned by the back-off policy in place of a delay to mean no further retry is scheduled.
     */
    public final static int STOP                            = -1;
    public final static int RESPONSE_CODE_MAX_RETRY_LOWER_BOUND  = 400;
    public final static int RESPONSE_CODE_MAX_RETRY_UPPER_BOUND  = 599;

    /**
     * An empty or null payload counts as having no data.
     */
    public static int pickMethod(int forcedType, String payload)
    {
        return pickMethod(forcedType, !Helpers.isEmpty(payload));
    }

    /**
     * Method codes: 0 means unset, 1 GET, 2 POST, 3 PUT, 4 DELETE. For example (0, true) gives 2
     * and (3, true) stays 3.
     */
    public static int pickMethod(int forcedType, boolean has_data)
    {
    	// If no type is forced, assume it is a GET.
        if (forcedType == 0) {
            forcedType = 1;
        }

        // if we have data and a GET was requested, upgrade to a POST automatically
        return (has_data && 1 == forcedType) ? 2 : forcedType;
    }

    /**
     * Returns string name of given enumerated method state.
     *
     * @param state Enumerated state
     *
     * @return String name of enumerated state
     */
    public static String httpMethodEnumToString(int state)
    {
        // Any code other than 2, 3 or 4, including 0, maps to GET.
        switch (state) {
            case 2:
                return Helpers.staticString("POST");
            case 3:
                return Helpers.staticString("PUT");
            case 4:
                return Helpers.staticString("DELETE");
        }

        return Helpers.staticString("GET");
    }

    /**
     * Returns enumerated method state of given string name.
     *
     * @param name String name of method
     *
     * @return Enumerated method state
     */
    public static int httpMethodStringToEnum(String name)
    {
        // Matching is case sensitive, so "post" yields 0; a null name throws.
        if (name.equals("POST")) {
            return 2;
        }
        if (name.equals("GET")) {
            return 1;
        }
        if (name.equals("PUT")) {
            return 3;
        }
        if (name.equals("DELETE")) {
            return 4;
        }
        return 0;
    }

    /**
     * Helper to set the request header for Authorization
     */
    public static void setAuthorization(GHttpConnection conn, String token) {
        // A null token leaves the request without an Authorization header.
        if (null != token) {
            StringBuilder headerValue = new StringBuilder(64);
            headerValue.append("Bearer ")
                       .append(token);

            conn.setRequestHeader(Helpers.staticString("Authorization"), headerValue.toString());
        }
    }

    /**
     * Available for setting up the request
     */
    public void onPreProcess()
    {
    }

    /**
     * Available for processing the response
     */
    public void onProcessResponse()
    {
    }

    /**
     * A reply passes only when both the code and the body length are nonzero; subclasses may
     * narrow this.
     */
    public boolean checkResponse(int code, int length)
    {
        return (0 != code && 0 != length);
    }

    /**
     * Determine when the associated HTTP call will be attempted again and update the
     * Retry policy.
     *
     * @param failures Number of failed attempts.
     * @return int millisecond delay until next retry attempt.
     */
    public int getRetryInterval(int failures)
    {
        // Any 4xx or 5xx code pushes the back-off straight to its largest interval instead of
        // growing it step by step.
        if (_responseCode >= RESPONSE_CODE_MAX_RETRY_LOWER_BOUND
            && _responseCode <= RESPONSE_CODE_MAX_RETRY_UPPER_BOUND)
        {
            // If the server requests a retry with code greater than or equal to 400, we honor the request max out the wait
            _backOffPolicy.maxOutBackOffInterval();
        }

        return _backOffPolicy.getNextBackOffMillis();
    }

    /**
     * Returns true if call has been successfully posted
     */
    public boolean isSucceeded()
    {
        return _success;
    }

    public void cancel()
    {
        // Clearing _abortHttp here means onComplete treats a cancelled job as failed unless it had
        // already succeeded.
        _abortHttp = false;
        _success = false;
        if (null != _httpConnection) {
            _httpConnection.close();
        }
    }

    // Implements BaseJob ============================

    @Override
    public boolean useHandler()
    {
        return true;
    }

    public void setAuthorization(String token) {
        setAuthorization(_httpConnection, token);
    }

    // Overrides BaseJob ============================

    @Override
    public void onProcess()
    {
        // Flags are cleared first because the same job runs again on retry.
        _abortHttp = false;
        _success = false;

        // Create the HTTP connection
        _httpConnection = LibFactory.createHttpConnection();

        // Allow the derived class to prep
        onPreProcess();

        // Send the request
        if (!_abortHttp && !_aborted)
        {
            // The OS-level timeouts are set before establish, since they only affect the
            // connection they are applied to.
            _httpConnection.setConnectTimeout(_backOffPolicy.getOsConnectTimeout());
            _httpConnection.setReadTimeout(_backOffPolicy.getOsReadTimeout());

            HttpTimeoutTask timeout_task = null;

            // A watchdog on the handler aborts the call if the platform timeout passes before
            // establish returns.
            if(_handler != null) {
                timeout_task = new HttpTimeoutTask(Helpers.wrapThis(this));
                _handler.postDelayed(timeout_task, _backOffPolicy.getPlatformTimeout());
            }

            try
            {
                // Exceptions are only logged; the abort flags and response code checked below
                // decide the outcome.
                _httpConnection.establish();
            }
            catch (Exception e)
            {
                Helpers.ex(e, false);
            }

            // Cancel the event if we didn't timeout
            if (timeout_task != null)
            {
                // The task is aborted as well as cancelled, in case it has already been
                // dispatched.
                timeout_task.abort();
                _handler.cancel(timeout_task);
            }

            // Rechecked after each blocking step so an abort during the network call skips
            // processing.
            if (!_abortHttp && !_aborted)
            {
                // Extract the response data
                _responseCode = _httpConnection.getResponseCode();
                int dataLen = _httpConnection.getResponseDataLength();
                if (!_abortHttp && !_aborted)
                {
                    // Process reply
                    _success = checkResponse(_responseCode, dataLen);
                    // The response is read on failure only when a subclass asks for it.
                    if (_success || _readResponseForFailedCall)
                    {
                        onProcessResponse();
                    }
                }
            }
            _httpConnection.close();
        }
    }

    @Override
    public void onComplete()
    {
        // A job aborted through _abortHttp counts like a success here: the failure count and
        // back-off reset and no retry follows.
        super.onComplete();

	    // Request failed, attempt re-try if there is a handler, otherwise discard this job
        if (_abortHttp || isSucceeded())
        {
            _failures = 0;
            _backOffPolicy.reset();
        }
        else
        {
            Helpers.log(4, Helpers.staticString("HttpJob.onComplete request failed with code: ") + Helpers.toString(_responseCode) + Helpers.staticString(" url: ") + Helpers.safeStr(_httpConnection.getUrl()));

            // Without a handler a failed job is dropped.
            if (null != _handler)
            {
                // Schedule retry w/ backoff logic
                _failures++;
                int interval = getRetryInterval(_failures);

                if (STOP != interval)
                {
                    Helpers.log(4, Helpers.staticString("HttpJob.onComplete retry scheduled after failures: ") + Helpers.toString(_failures));
                    _jobQueue.retryDelayed(Helpers.wrapThis(this), interval);
                }
            }
        }
    }

    @Override
    public void onAbort()
    {
        super.onAbort();
    }

    /**
     * Restores a fresh retry state so a reused job starts its back-off from the beginning.
     */
    @Override
    public void reset()
    {
        super.reset();
        _failures = 0;
        _backOffPolicy.reset();
    }

    @Override
    public void abort()
    {
        super.abort();
        // The base abort runs first, then the open connection is closed so a blocked call returns.
        cancel();
    }
}
