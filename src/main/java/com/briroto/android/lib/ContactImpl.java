package com.briroto.android.lib;

/**
 * One e-mail address (type 1) or phone number (type 2) of a person. E-mail addresses are
 * normalized to lower case, phone numbers to their digits and a leading '+'.
 */
class ContactImpl extends BaseAddress implements GContact
{
    private final int _type;

    public ContactImpl(int type, String address, String label)
    {
        _type = type;
        this.address = address;
        this.normalizedAddress = normalize(type, address);
        this.label = label;
    }

    public int getType()
    {
        return _type;
    }

    public String getLabel()
    {
        return label;
    }

    static String normalize(int type, String address)
    {
        if (null == address) {
            return null;
        }
        if (1 == type) {
            return address.trim().toLowerCase();
        }
        StringBuilder sb = new StringBuilder(address.length());
        for (int i = 0; i < address.length(); ++i) {
            char c = address.charAt(i);
            if ((c >= '0' && c <= '9') || (c == '+' && sb.length() == 0)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
