package com.briroto.android.hal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.lib.Primitive;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Contacts provider over the platform's contacts content provider.
 */
class ContactsProvider implements GContactsProvider
{
    private static final String[] PROJECTION = {
        ContactsContract.Data.CONTACT_ID,
        ContactsContract.Data.DISPLAY_NAME,
        ContactsContract.Data.PHOTO_URI,
        ContactsContract.Data.MIMETYPE,
        ContactsContract.Data.DATA1,
    };

    private final Context _context;

    ContactsProvider(Context context)
    {
        _context = context;
    }

    public GPrimitive loadPeople()
    {
        GPrimitive people = new Primitive(1);
        if (PackageManager.PERMISSION_GRANTED != _context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)) {
            return people;
        }
        Map<Long, GPrimitive> byId = new LinkedHashMap<Long, GPrimitive>();
        Cursor cursor = null;
        try {
            cursor = _context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, PROJECTION,
                ContactsContract.Data.MIMETYPE + " IN (?, ?)",
                new String[] { ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE },
                ContactsContract.Data.CONTACT_ID + " ASC");
            while ((null != cursor) && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                GPrimitive person = byId.get(id);
                if (null == person) {
                    person = new Primitive(2);
                    person.put("id", id);
                    person.put("name", cursor.getString(1));
                    person.put("photo", cursor.getString(2));
                    person.put("emails", new Primitive(1));
                    person.put("phones", new Primitive(1));
                    byId.put(id, person);
                }
                String address = cursor.getString(4);
                if (Helpers.isEmpty(address)) {
                    continue;
                }
                boolean email = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(cursor.getString(3));
                person.get(email ? "emails" : "phones").put(address);
            }
        } catch (Exception e) {
            Helpers.ex(e, false);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        for (GPrimitive person : byId.values()) {
            people.put(person);
        }
        return people;
    }
}
