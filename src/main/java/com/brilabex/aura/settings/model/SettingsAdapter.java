package com.brilabex.aura.settings.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

/**
 * Single-choice list of settings values; each row shows the item's name and takes the list's
 * checked state.
 */
public abstract class SettingsAdapter<T> extends ArrayAdapter<T> {

    public SettingsAdapter(Context context) {
        super(context, 0);
    }

    public abstract CharSequence getItemName(T item);

    protected abstract ViewHolder createViewHolder(View convertView);

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_settings_choice_item, parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.update(getItem(position));
        return convertView;
    }

    public class ViewHolder {
        protected final TextView mName;

        protected ViewHolder(View rootView) {
            mName = rootView.findViewById(android.R.id.text1);
        }

        protected void update(T item) {
            mName.setText(getItemName(item));
        }
    }
}
