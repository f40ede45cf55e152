package com.briroto.android.lib;

import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;

/**
 * A person of the device's address book.
 */
class PersonLocal implements GPerson
{
    private final long _id;
    private final String _name;
    private final String _label;
    private final String _phonetic;
    private final String _imageUrl;
    private final GVector<GContact> _contacts = new GVector<GContact>();

    public PersonLocal(long id, String name, String label, String phonetic, String imageUrl)
    {
        _id = id;
        _name = name;
        _label = label;
        _phonetic = phonetic;
        _imageUrl = imageUrl;
    }

    public void addContact(GContact contact)
    {
        _contacts.addElement(contact);
    }

    public long getId()
    {
        return _id;
    }

    public String getName()
    {
        return _name;
    }

    public String getLabel()
    {
        return _label;
    }

    public String getPhonetic()
    {
        return _phonetic;
    }

    public String getImageUrl()
    {
        return _imageUrl;
    }

    public GArray<GContact> getContacts()
    {
        return _contacts;
    }
}
