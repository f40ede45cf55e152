package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

/**
 * Reply of tickets/{id}/create_invite: {"result": "ok", "response": {"id": code, "url": ...,
 * "text": ..., "status": ..., "created": ..., "group_id": ...}}.
 */
class InviteResponse extends JsonResponseHandler
{
    public String code;
    public String url;
    public String text;
    public String status;
    public String groupId;
    public long created;

    @Override
    public boolean primitive(int level, GJsonPrimitive value)
    {
        super.primitive(level, value);
        if (2 == level) {
            if (currentName.equals("id")) {
                code = value.ownString(true);
            } else if (currentName.equals("url")) {
                url = value.ownString(true);
            } else if (currentName.equals("text")) {
                text = value.ownString(false);
            } else if (currentName.equals("status")) {
                status = value.ownString(true);
            } else if (currentName.equals("group_id")) {
                groupId = value.ownString(true);
            } else if (currentName.equals("created")) {
                created = value.getLong();
            }
        }
        return true;
    }
}
