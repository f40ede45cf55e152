package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

/**
 * Requests App configuration (polling and post intervals, etc.)
 */
class ConfigRequest extends BaseEndpoint
{
    public ConfigRequest(GBrirotoPrivate briroto)
    {
        // Initialize member variables
        _briroto  = briroto;
        _config = (GConfigPrivate)_briroto.getConfig();
        _response = new ConfigResponse();
        response = _response;
    }

    // Url creation implementation
    public boolean url(StringBuilder url)
    {
        // Generate URL
        url.append("config");
        // No path parameters are added.
        return false;
    }

    public boolean process()
    {
        // Check for success
        boolean success = false;
        if (_response.result.equals("ok"))
        {
            success = true;

            // Push values through the common config interface
            if (0 != _response.maxTicketDuration) {
                // A zero value means the field was absent from the reply, so the config keeps its
                // existing value.
                _config.setMaximumTicketDuration((int)_response.maxTicketDuration);
            }
            if (0 != _response.postRatePeriod) {
                _config.setPostRatePeriod((int)_response.postRatePeriod);
            }
            if (0 != _response.maxNicknameLength) {
                _config.setMaximumNicknameLength((int)_response.maxNicknameLength);
            }

            // Log
            if (!Helpers.isEmpty(_response.logUrl) && !Helpers.safeEquals(_response.logUrl, _config.getLogUrl()))
            {
                _config.setLogUrl(_response.logUrl);
            }
            // The levels are always applied, even when null because the reply had no log section.
            _config.setFileLevel(_response.fileLevel);
            _config.setDebugLevel(_response.debugLevel);

            // Save the log upload frequency
            if (_response.logUploadFrequency != _config.getLogUploadFrequency()) {
                _config.setLogUploadFrequency(_response.logUploadFrequency);
            }

            // Update Debug now
            Debug.updateLevels(_config);

            // And supported servers
            if (null != _response.supportedServers) {
                // This is set only when the invite_urls section produced a server list.
                _config.setSupportedServers(_response.supportedServers);
            }

            // Save battery levels
            _config.setPostRatePluggedHigh(_response.postRatePluggedHigh);
            _config.setAccuracyPluggedHigh(_response.accuracyPluggedHigh);
            _config.setPostRateStationaryLow(_response.postRateStationaryLow);
            _config.setAccuracyStationaryLow(_response.accuracyStationaryLow);

            // Invite polling push
            _config.setInvitePollPushEnabled(_response.invitePollPushEnabled);

            // Build label
            _config.setLabel(_response.label);

            // Save the configuration
            _config.save();
        }
        // A non-"ok" result leaves the config unchanged and unsaved.
        return success;
    }

    public void cancel()
    {
        _response = new ConfigResponse();
        response = _response;
    }

    // Access to Briroto
    private GBrirotoPrivate _briroto;

    // Access to configuration
    private GConfigPrivate _config;

    // Response from server
    private ConfigResponse  _response;
}
