package com.brilabex.aura.settings.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.settings.data.TwoListItemData;

import java.util.List;

/**
 * Rows of a name and its value.
 */
public class TwoListAdapter extends ArrayAdapter<TwoListItemData> {

    public TwoListAdapter(Context context, List<TwoListItemData> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_two_list_item, parent, false);
        }
        final TwoListItemData item = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getLeft());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getRight());
        return convertView;
    }
}
