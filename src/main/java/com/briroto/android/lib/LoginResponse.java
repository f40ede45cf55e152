package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

/**
 * Reply of account/login: {"result": "ok", "response": {"access_token": ..., "expires_in": s,
 * "label": ..., "log": {"file": level, "debug": level}}, "time": ...}.
 */
class LoginResponse extends JsonResponseHandler
{
    public String status = "";
    public String token;

    /**
     * Lifetime of the token in ms.
     */
    public long expiresIn;
    public String label;
    public String fileLevel;
    public String debugLevel;

    @Override
    public boolean primitive(int level, GJsonPrimitive value)
    {
        super.primitive(level, value);
        if ((1 == level) && currentName.equals("result")) {
            status = result;
        } else if (2 == level) {
            if (currentName.equals("access_token")) {
                token = value.ownString(true);
            } else if (currentName.equals("expires_in")) {
                expiresIn = value.getLong() * 1000L;
            } else if (currentName.equals("label")) {
                label = value.ownString(true);
            }
        } else if (3 == level) {
            if (currentName.equals("file")) {
                fileLevel = value.ownString(true);
            } else if (currentName.equals("debug")) {
                debugLevel = value.ownString(true);
            }
        }
        return true;
    }
}
