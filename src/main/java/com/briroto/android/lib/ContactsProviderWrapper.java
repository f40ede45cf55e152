package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GContactsProvider;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * Turns the address book of a contacts provider into people with e-mail (1) and phone (2)
 * contacts.
 */
class ContactsProviderWrapper implements GContentProvider
{
    private final GContactsProvider _provider;

    public ContactsProviderWrapper(GContactsProvider provider)
    {
        _provider = provider;
    }

    public GVector<GPerson> loadPeople()
    {
        GVector<GPerson> people = new GVector<GPerson>();
        GPrimitive records = _provider.loadPeople();
        int count = (null == records) ? 0 : records.size();
        for (int i = 0; i < count; ++i) {
            GPrimitive record = records.get(i);
            PersonLocal person = new PersonLocal(record.getLong(Helpers.staticString("id")), record.getString(Helpers.staticString("name")),
                null, null, record.getString(Helpers.staticString("photo")));
            addContacts(person, record.get(Helpers.staticString("emails")), 1);
            addContacts(person, record.get(Helpers.staticString("phones")), 2);
            people.addElement(person);
        }
        return people;
    }

    private static void addContacts(PersonLocal person, GPrimitive addresses, int type)
    {
        int count = (null == addresses) ? 0 : addresses.size();
        for (int i = 0; i < count; ++i) {
            person.addContact(new ContactImpl(type, addresses.getString(i), null));
        }
    }
}
