/*
 * Collects the fields of a JSON configuration reply as a streaming parser calls startPair,
 * primitive and endObject. startPair records each key in currentName, and primitive then uses the
 * nesting depth to choose which field the value fills. ConfigRequest reads the public fields once
 * parsing ends. An invite_urls object is parsed by a pushed StringKeysHandler, and its keys become
 * supportedServers when a depth-2 object closes.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonPrimitive;
import com.briroto.android.lib.json.StringKeysHandler;

class ConfigResponse extends JsonResponseHandler
{
    // Maximum allowed ticket duration
    public long maxTicketDuration;

    // Location post rate
    public long postRatePeriod;

    // Maximum Nickname length
    public long maxNicknameLength;

    // Log information
    public String logUrl;
    /**
     * Left null when the reply has no such keys, because the constructor does not set them.
     */
    public String fileLevel;
    public String debugLevel;
    public long logUploadFrequency;

    // Supported servers
    public GPrimitive supportedServers;

    // Invite URLs
    private StringKeysHandler _inviteUrlsHandler;

    // Battery levels
    public boolean postRatePluggedHigh;
    public boolean accuracyPluggedHigh;
    public boolean postRateStationaryLow;
    public boolean accuracyStationaryLow;

    // Build label
    public String label;

    // Invite polling push
    public boolean invitePollPushEnabled;

    /**
     * Constructor.
     */
    public ConfigResponse()
    {
        // Call base constructor
        super();

        // Initialize member variables
        maxTicketDuration = 0;
        postRatePeriod = 0;
        maxNicknameLength = 0;
        // An empty default makes ConfigRequest's isEmpty check keep the stored log URL when the
        // reply has none.
        logUrl = Helpers.emptyString();
        // These flags keep their defaults unless the reply sets them, and ConfigRequest saves them
        // either way.
        postRatePluggedHigh = true;
        accuracyPluggedHigh = true;
        postRateStationaryLow = false;
        accuracyStationaryLow = false;
        invitePollPushEnabled = true;
        logUploadFrequency = 0;
    }

    // Interface GJsonHandler

    public boolean startPair(int depth, String key)
    {
        // Remember the current key
        currentName = key;

        // Parsing invite URLs
        if ((2 == depth) && currentName.equals("invite_urls")) {
            // The nested invite_urls object goes to a StringKeysHandler pushed on the shared
            // stack; it is kept in _inviteUrlsHandler so endObject can read the keys it collected.
            _inviteUrlsHandler = new StringKeysHandler(handlerStack, depth);
            handlerStack.pushHandler(_inviteUrlsHandler);
        }

        return true;
    }

    public boolean primitive(int depth, GJsonPrimitive value)
    {
        // Depth 1 holds the top-level result, depth 2 the main settings and error fields, and
        // depth 3 the fields of a nested object; keys at other depths or with other names are
        // ignored.
        switch (depth) {
            case 1:
                if (currentName.equals("result")) {
                    result = value.ownString(true);
                }
                break;
            case 2:
                if (currentName.equals("config"))           { label = value.ownString(true); }
                else if (currentName.equals("max_ticket_duration")) { maxTicketDuration = value.getLong(); }
                else if (currentName.equals("post_rate_period")) { postRatePeriod = value.getLong(); }
                else if (currentName.equals("max_name_length")) { maxNicknameLength = value.getLong(); }
                else if (currentName.equals("post_rate_plugged_high")) { postRatePluggedHigh = value.getBool(); }
                else if (currentName.equals("accuracy_plugged_high")) { accuracyPluggedHigh = value.getBool(); }
                else if (currentName.equals("post_rate_stationary_low")) { postRateStationaryLow = value.getBool(); }
                else if (currentName.equals("accuracy_stationary_low")) { accuracyStationaryLow = value.getBool(); }
                else if (currentName.equals("invite_poll_push_enabled")) { invitePollPushEnabled = value.getBool(); }
                else if (currentName.equals("time")) { _time = value.getLong(); }
                else if (currentName.equals("error")) { error = value.ownString(true); }
                else if (currentName.equals("error_detail")) { errorDetail = value.ownString(true); }
                break;
            case 3:
                // Matched only by name, so any depth-3 key called url sets logUrl.
                if (currentName.equals("url")) { logUrl = value.ownString(true); }
                else if (currentName.equals("file")) { fileLevel = value.ownString(true); }
                else if (currentName.equals("debug")) { debugLevel = value.ownString(true); }
                else if (currentName.equals("upload_frequency")) { logUploadFrequency = value.getLong(); }
                break;
        }
        return true;
    }

    public boolean endObject(int depth)
    {
        switch (depth) {
            case 1: {
                handlerStack.popHandler();
                break;
            }

            // Build supported servers from the invite URLs if present
            case 2: {
                // Runs at every depth-2 object close once invite_urls was seen, rebuilding
                // supportedServers each time; without invite_urls it stays null, and ConfigRequest
                // keeps the stored servers.
                if (_inviteUrlsHandler != null)
                {
                    supportedServers = new Primitive(2);
                    GPrimitive conn = _inviteUrlsHandler.getKeys();
                    int cnt = conn.size();
                    for (int i = 0; i < cnt; ++i)
                    {
                        String key = conn.getString(i);
                        // Only the key names matter: invite_urls keys a and b give
                        // supportedServers {a: 0, b: 0}.
                        supportedServers.put(key, 0L);
                    }
                }
                break;
            }
        }
        return true;
    }
}
