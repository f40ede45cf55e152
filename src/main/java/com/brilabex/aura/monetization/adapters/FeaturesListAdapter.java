package com.brilabex.aura.monetization.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.monetization.AbstractFeatureViewHolder;
import com.brilabex.aura.monetization.MonetizationFeature;

import java.util.List;

/**
 * The full features list: each feature's icon and title; a tap shows its detail.
 */
public class FeaturesListAdapter extends ArrayAdapter<MonetizationFeature> {

    public FeaturesListAdapter(Context context, List<MonetizationFeature> features) {
        super(context, 0, features);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        final FeatureViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_monetization_feature, parent, false);
            holder = new FeatureViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FeatureViewHolder) convertView.getTag();
        }
        holder.updateContent(getItem(position));
        return convertView;
    }

    private static class FeatureViewHolder extends AbstractFeatureViewHolder<MonetizationFeature> {
        private ImageView mIcon;

        FeatureViewHolder(View parentView) {
            super(parentView);
        }

        @Override
        public void findViews(View parentView) {
            super.findViews(parentView);
            mIcon = parentView.findViewById(com.brilabex.traffic.R.id.icon);
        }

        @Override
        public void updateContent(MonetizationFeature feature) {
            mTitle.setText(feature.getTitle());
            mIcon.setImageDrawable(UiUtils.getVectorDrawableWithColorResTint(mIcon.getContext(), feature.getIcon(), R.color.i_));
        }
    }
}
