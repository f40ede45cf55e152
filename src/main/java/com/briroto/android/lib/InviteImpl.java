package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/**
 * A recipient of a ticket; see GInvite for the types and states.
 */
class InviteImpl implements GInvitePrivate
{
    private static final String[] TYPE_NAMES = {
        "unknown", "account", "sms", "email", "twitter", "facebook", "link", "group", "evernote", "clipboard", "share", "app",
    };

    private static final String[] STATE_NAMES = {
        "none", "server_sending", "client_sending", "need_to_send", "succeeded", "deleting", "deleted",
        "failed_to_create", "failed_to_send", "failed_to_delete",
    };

    private int _type;
    private String _subtype;
    private String _name;
    private String _address;
    private String _icon;
    private String _code;
    private String _url;
    private String _reference;
    private String _text;
    private int _state;
    private String _brand;
    private long _createdTime;
    private long _lastViewTime;
    private int _viewers;
    private int _viewing;
    private boolean _visible;
    private String _ticketId;
    private GPerson _person;
    private GBrirotoPrivate _briroto;
    private GTicket _requestTicket;

    public InviteImpl()
    {
    }

    public static GInvitePrivate createInvite(int type, String name, String address)
    {
        InviteImpl invite = new InviteImpl();
        invite._type = type;
        invite._name = name;
        invite._address = address;
        return invite;
    }

    public static GInvitePrivate createInvite(int type, String address, String name, String icon)
    {
        InviteImpl invite = (InviteImpl)createInvite(type, name, address);
        invite._icon = icon;
        return invite;
    }

    public static String typeToString(int type)
    {
        return ((type >= 0) && (type < TYPE_NAMES.length)) ? Helpers.staticString(TYPE_NAMES[type]) : Helpers.staticString("unknown");
    }

    public static int typeFromString(String name)
    {
        if (!Helpers.isEmpty(name)) {
            String lower = name.toLowerCase();
            for (int i = 0; i < TYPE_NAMES.length; ++i) {
                if (TYPE_NAMES[i].equals(lower)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static String stateToString(int state)
    {
        return ((state >= 0) && (state < STATE_NAMES.length)) ? Helpers.staticString(STATE_NAMES[state]) : Helpers.staticString("none");
    }

    /**
     * 0 for an empty or unknown name.
     */
    public static int stringToState(String name)
    {
        if (!Helpers.isEmpty(name)) {
            String lower = name.toLowerCase();
            for (int i = 0; i < STATE_NAMES.length; ++i) {
                if (STATE_NAMES[i].equals(lower)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * User, SMS, e-mail, group and Evernote invites need an address.
     */
    public static boolean isAddressRequired(int type)
    {
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
                return true;
        }
        return false;
    }

    /**
     * E-mail for text with an '@', SMS for a phone number, otherwise unknown (0).
     */
    public static int guessType(String input)
    {
        if (Helpers.isEmpty(input)) {
            return 0;
        }
        String text = input.trim();
        if (text.indexOf('@') > 0) {
            return 3;
        }
        int digits = 0;
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                ++digits;
            } else if ((" +-().".indexOf(c) < 0)) {
                return 0;
            }
        }
        return (digits >= 3) ? 2 : 0;
    }

    // GInvite

    public int getType()
    {
        return _type;
    }

    public String getSubtype()
    {
        return _subtype;
    }

    public String getName()
    {
        return _name;
    }

    public String getAddress()
    {
        return _address;
    }

    public String getIcon()
    {
        return _icon;
    }

    public String getCode()
    {
        return _code;
    }

    public String getUrl()
    {
        return _url;
    }

    public String getReference()
    {
        return _reference;
    }

    public String getText()
    {
        return _text;
    }

    public int getState()
    {
        return _state;
    }

    public String getBrand()
    {
        return _brand;
    }

    public void setBrand(String brand)
    {
        _brand = brand;
    }

    public void applyBrand(String brand)
    {
        if (Helpers.isEmpty(_brand)) {
            _brand = brand;
        }
    }

    public long getCreatedTime()
    {
        return _createdTime;
    }

    public long getLastViewTime()
    {
        return _lastViewTime;
    }

    public int getViewers()
    {
        return _viewers;
    }

    public int getViewing()
    {
        return _viewing;
    }

    public boolean isVisible()
    {
        return _visible;
    }

    public GPerson getPerson()
    {
        return _person;
    }

    public void setRequestTicket(GTicket ticket)
    {
        _requestTicket = ticket;
    }

    public GTicket getRequestTicket()
    {
        return _requestTicket;
    }

    /**
     * A fresh invite to the same recipient: no code, state or viewing stats, not attached.
     */
    public GInvite clone()
    {
        InviteImpl invite = new InviteImpl();
        invite._type = _type;
        invite._subtype = _subtype;
        invite._name = _name;
        invite._address = _address;
        invite._icon = _icon;
        invite._brand = _brand;
        invite._text = _text;
        invite._visible = _visible;
        invite._person = _person;
        invite._requestTicket = _requestTicket;
        return invite;
    }

    /**
     * Same recipient: same type and subtype, and the same address (case ignored).
     */
    public boolean isEqual(GCommon other)
    {
        if (!(other instanceof GInvite)) {
            return false;
        }
        GInvite that = (GInvite)other;
        if ((that.getType() != _type) || !Helpers.safeEquals(_subtype, that.getSubtype())) {
            return false;
        }
        String address = that.getAddress();
        return (null == _address) ? (null == address) : _address.equalsIgnoreCase(address);
    }

    // GInvitePrivate

    public void setType(int type)
    {
        _type = type;
    }

    public void setSubtype(String subtype)
    {
        _subtype = subtype;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public void setAddress(String address)
    {
        _address = address;
    }

    public void setCode(String code)
    {
        _code = code;
    }

    public void setUrl(String url)
    {
        _url = url;
    }

    public void setReference(String reference)
    {
        _reference = reference;
    }

    public void setText(String text)
    {
        _text = text;
    }

    public void setState(int state)
    {
        _state = state;
    }

    public void setCreatedTime(long time)
    {
        _createdTime = time;
    }

    public void setLastViewTime(long time)
    {
        _lastViewTime = time;
    }

    public void setViewers(int viewers)
    {
        _viewers = viewers;
    }

    public void setViewing(int viewing)
    {
        _viewing = viewing;
    }

    public void setVisible(boolean visible)
    {
        _visible = visible;
    }

    public void setTicketId(String ticketId)
    {
        _ticketId = ticketId;
    }

    public String getTicketId()
    {
        return _ticketId;
    }

    public void setPerson(GPerson person)
    {
        _person = person;
    }

    public void setBriroto(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
    }

    public GBrirotoPrivate getBriroto()
    {
        return _briroto;
    }

    // GPersistable

    public void encode(GPrimitive p, int flags)
    {
        p.put(Helpers.staticString("type"), typeToString(_type));
        putIfSet(p, Helpers.staticString("sub"), _subtype);
        putIfSet(p, Helpers.staticString("name"), _name);
        putIfSet(p, Helpers.staticString("addr"), _address);
        putIfSet(p, Helpers.staticString("icon"), _icon);
        putIfSet(p, Helpers.staticString("code"), _code);
        putIfSet(p, Helpers.staticString("url"), _url);
        putIfSet(p, Helpers.staticString("ref"), _reference);
        putIfSet(p, Helpers.staticString("text"), _text);
        putIfSet(p, Helpers.staticString("brand"), _brand);
        p.put(Helpers.staticString("st"), stateToString(_state));
        p.put(Helpers.staticString("crt"), _createdTime);
        p.put(Helpers.staticString("lvt"), _lastViewTime);
        p.put(Helpers.staticString("vwrs"), _viewers);
        p.put(Helpers.staticString("vwng"), _viewing);
        p.put(Helpers.staticString("vis"), _visible);
    }

    public void decode(GPrimitive p)
    {
        _type = typeFromString(p.getString(Helpers.staticString("type")));
        _subtype = p.getString(Helpers.staticString("sub"));
        _name = p.getString(Helpers.staticString("name"));
        _address = p.getString(Helpers.staticString("addr"));
        _icon = p.getString(Helpers.staticString("icon"));
        _code = p.getString(Helpers.staticString("code"));
        _url = p.getString(Helpers.staticString("url"));
        _reference = p.getString(Helpers.staticString("ref"));
        _text = p.getString(Helpers.staticString("text"));
        _brand = p.getString(Helpers.staticString("brand"));
        _state = stringToState(p.getString(Helpers.staticString("st")));
        _createdTime = p.getLong(Helpers.staticString("crt"));
        _lastViewTime = p.getLong(Helpers.staticString("lvt"));
        _viewers = (int)p.getLong(Helpers.staticString("vwrs"));
        _viewing = (int)p.getLong(Helpers.staticString("vwng"));
        _visible = p.getBool(Helpers.staticString("vis"));
    }

    private static void putIfSet(GPrimitive p, String key, String value)
    {
        if (!Helpers.isEmpty(value)) {
            p.put(key, value);
        }
    }
}
