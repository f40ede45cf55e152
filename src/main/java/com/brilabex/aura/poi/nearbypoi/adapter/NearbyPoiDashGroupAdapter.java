/*
 * Fills a list of nearby-POI groups, one row per NearbyPoiGroup, showing an icon, a title and an
 * optional subtitle. getView inflates a row only when there is no view to reuse. It stores a
 * ViewHolder in the view's tag, then lets the holder fill the row from the group at that position.
 * Reused rows are refilled completely, so every visible property is set each time.
 */
package com.brilabex.aura.poi.nearbypoi.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.poi.nearbypoi.model.NearbyPoiGroup;
import com.brilabex.aura.views.font_specials.STextView;

public class NearbyPoiDashGroupAdapter extends ArrayAdapter<NearbyPoiGroup> {

    private final LayoutInflater mInflater;

    public NearbyPoiDashGroupAdapter(Context context, NearbyPoiGroup[] categories) {
        // The resource id is 0 because getView inflates its own layout and never uses
        // ArrayAdapter's default row.
        super(context, 0, categories);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated and tagged only once. Recycled views already carry their holder,
        // so the tag cast below always finds one.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_nearbypoigroup, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.update(getItem(position));

        return convertView;
    }

    /**
     * Keeps the row's child views after one lookup, so binding a reused row needs no findViewById
     * calls.
     */
    private class ViewHolder {
        private final ImageView mNearbyPlaceIcon;
        private final STextView mNearbyPlaceTitle;
        private final STextView mNearbyPlaceSubtitle;

        public ViewHolder(View view) {
            mNearbyPlaceIcon = (ImageView) view.findViewById(R.id.nearbyPlaceIcon);
            mNearbyPlaceTitle = (STextView) view.findViewById(R.id.nearbyPlaceTitle);
            mNearbyPlaceSubtitle = (STextView) view.findViewById(R.id.nearbyPlaceSubtitle);
        }

        public void update(NearbyPoiGroup group) {
            // The vector icon is drawn over a background tinted with the group's colour, so each
            // group keeps the same layout but shows its own colour.
            mNearbyPlaceIcon.setImageDrawable(UiUtils.getVectorDrawable(mNearbyPlaceIcon.getContext(), group.getIconDrawableRes()));
            ViewCompat.setBackgroundTintList(mNearbyPlaceIcon, ColorStateList.valueOf(group.getIconColor()));

            mNearbyPlaceTitle.setText(group.getName());

            final String subtitle = group.getSubtitle();
            // TextUtils.isEmpty treats both null and "" as missing, and then the subtitle is
            // hidden.
            if (TextUtils.isEmpty(subtitle)) {
                mNearbyPlaceSubtitle.setVisibility(View.GONE);
            } else {
                // Visibility is set back on every bind, because a recycled row may still be GONE
                // from an earlier group that had no subtitle.
                mNearbyPlaceSubtitle.setVisibility(View.VISIBLE);
                mNearbyPlaceSubtitle.setText(subtitle);
            }
        }
    }
}
