package com.brilabex.aura.favorites.pager.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.search.data.SearchManager;
import com.brilabex.aura.search.model.data.ContactListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts page's rows: the contacts that have a postal address, sorted by full name or by
 * last name (the user's choice is kept), with a section per first letter for the fast scroller.
 */
public class ContactsAdapter extends FavoritesAdapter<ContactListItem> implements SectionIndexer {

    static final String PREF_SORT_BY_FULL_NAME = "contacts_sort_by_full_name";

    private final SharedPreferences mPreferences;
    private final List<String> mSections = new ArrayList<>();
    private final List<Integer> mSectionPositions = new ArrayList<>();

    public ContactsAdapter(Context context) {
        super(context, SearchManager.SEARCH_FAVS_CONTACTS, ContactListItem.class);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sort(ContactListItem.getComparator(isSortedByFullName()));
    }

    public boolean isSortedByFullName() {
        return mPreferences.getBoolean(PREF_SORT_BY_FULL_NAME, true);
    }

    public void saveSortPreference(boolean sortByFullName) {
        mPreferences.edit().putBoolean(PREF_SORT_BY_FULL_NAME, sortByFullName).apply();
    }

    @Override
    public int getItemMenuRes() {
        return R.menu.favorites_contacts_context_menu;
    }

    /**
     * Builds the sections again from the rows and the saved sort order.
     */
    public void recreateHeaders() {
        mSections.clear();
        mSectionPositions.clear();
        final boolean byFullName = isSortedByFullName();
        for (int i = 0; i < getCount(); i++) {
            final String name = getItem(i).getSortName(byFullName);
            final String section = name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase();
            if (mSections.isEmpty() || !mSections.get(mSections.size() - 1).equals(section)) {
                mSections.add(section);
                mSectionPositions.add(i);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        recreateHeaders();
        super.notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        return mSections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (mSectionPositions.isEmpty()) {
            return 0;
        }
        return mSectionPositions.get(Math.max(0, Math.min(sectionIndex, mSectionPositions.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        for (int i = 0; i < mSectionPositions.size(); i++) {
            if (mSectionPositions.get(i) <= position) {
                section = i;
            }
        }
        return section;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorites_contact, parent, false);
        final ContactListItem item = getItem(position);
        ((TextView) view.findViewById(com.brilabex.traffic.R.id.text1)).setText(item.getDisplayName());
        ((TextView) view.findViewById(com.brilabex.traffic.R.id.text2)).setText(item.getAddress());
        return view;
    }
}
