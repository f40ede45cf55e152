package com.briroto.android.lib;

import com.briroto.android.api.GDataRow;
import com.briroto.android.api.GUser;

class UserMessageImpl implements GUserMessage
{
    private final GUser _user;
    private final GDataRow _dataRow;

    public UserMessageImpl(GUser user, GDataRow dataRow)
    {
        _user = user;
        _dataRow = dataRow;
    }

    public GUser getUser()
    {
        return _user;
    }

    public GDataRow getDataRow()
    {
        return _dataRow;
    }

    public String getText()
    {
        return (null == _dataRow.getValue()) ? null : _dataRow.getValue().getString();
    }
}
