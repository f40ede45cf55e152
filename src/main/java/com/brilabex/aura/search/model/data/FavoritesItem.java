package com.brilabex.aura.search.model.data;

/**
 * An entry of the favourites screen (a bookmark, a contact, a saved route, a history entry): a
 * title with an address line below it.
 */
public abstract class FavoritesItem extends ListItem {

    private final String mTitle;
    private final String mAddress;

    protected FavoritesItem(String title, String address) {
        mTitle = title;
        mAddress = address;
    }

    @Override
    public String getDisplayName() {
        return mTitle;
    }

    public String getAddress() {
        return mAddress;
    }

    /**
     * Whether the item's title or address contains the filter text, case-insensitively.
     */
    public boolean matches(String filter) {
        final String lower = filter.toLowerCase();
        return (mTitle != null && mTitle.toLowerCase().contains(lower))
                || (mAddress != null && mAddress.toLowerCase().contains(lower));
    }
}
