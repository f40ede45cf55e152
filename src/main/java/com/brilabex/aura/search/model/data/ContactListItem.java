package com.brilabex.aura.search.model.data;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.map_selection.MapSelection;

import java.util.Comparator;

/**
 * A contact with one or more postal addresses, each with the position the engine found for it.
 * The requested address (the first one unless the user picks another) is the one the item stands
 * for.
 */
public class ContactListItem extends FavoritesItem {

    /**
     * The navigation selection type of a contact.
     */
    private static final int CONTACT_SEL_TYPE = 9;

    private final long mContactId;
    private final String mFirstName;
    private final String mLastName;
    private final String[] mAddresses;
    private final long[] mPositions;
    private int mRequestedAddress = 0;

    public ContactListItem(long contactId, String fullName, String firstName, String lastName,
                           String[] addresses, long[] positions) {
        super(fullName, addresses.length > 0 ? addresses[0] : null);
        mContactId = contactId;
        mFirstName = firstName;
        mLastName = lastName;
        mAddresses = addresses;
        mPositions = positions;
    }

    public long getContactId() {
        return mContactId;
    }

    public boolean hasOnlyOneAddress() {
        return mAddresses.length == 1;
    }

    public String[] getAddressDescriptions() {
        return mAddresses;
    }

    public void setRequestedAddress(int index) {
        mRequestedAddress = index;
    }

    @Override
    public String getAddress() {
        return mAddresses.length > mRequestedAddress ? mAddresses[mRequestedAddress] : null;
    }

    @Override
    public MapSelection getMapSel() {
        final long position = mPositions.length > mRequestedAddress ? mPositions[mRequestedAddress] : LongPosition.InvalidNativeLong;
        return new MapSelection(position, CONTACT_SEL_TYPE, mContactId);
    }

    /**
     * The name the list is sorted and indexed by: the full name, or the last name first.
     */
    public String getSortName(boolean sortByFullName) {
        if (sortByFullName || mLastName == null || mLastName.isEmpty()) {
            return getDisplayName() != null ? getDisplayName() : "";
        }
        return mFirstName == null || mFirstName.isEmpty() ? mLastName : mLastName + " " + mFirstName;
    }

    public static Comparator<ContactListItem> getComparator(final boolean sortByFullName) {
        return new Comparator<ContactListItem>() {
            @Override
            public int compare(ContactListItem lhs, ContactListItem rhs) {
                return lhs.getSortName(sortByFullName).compareToIgnoreCase(rhs.getSortName(sortByFullName));
            }
        };
    }
}
