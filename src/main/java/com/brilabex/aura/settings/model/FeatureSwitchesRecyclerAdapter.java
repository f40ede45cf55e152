/*
 * Shows each static boolean flag of BrilabexFeatures as a labelled switch row and lets a tap flip
 * that flag at runtime. The constructor snapshots the flags into a SimpleFeature list, which is
 * the adapter's only data. Binding reads from that list, and a click updates both the list entry
 * and the static field through reflection. Changes made to the fields elsewhere after construction
 * are not shown, because the list is never reread.
 */
package com.brilabex.aura.settings.model;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.generated.features.BrilabexFeatures;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FeatureSwitchesRecyclerAdapter
        extends RecyclerView.Adapter<FeatureSwitchesRecyclerAdapter.ViewHolder> {

    /**
     * Cached copy of one flag: feature is the exact field name used to write it back, prettyName
     * is the row label, and isOn is the value the switch shows.
     */
    private static class SimpleFeature {
        final String feature;
        final String prettyName;
        boolean isOn;

        SimpleFeature(String feature, String prettyName, boolean isOn) {
            this.feature = feature;
            this.prettyName = prettyName;
            this.isOn = isOn;
        }
    }

    private final List<SimpleFeature> mBrilabexFeaturesList;

    public FeatureSwitchesRecyclerAdapter() {
        // Builds one row per boolean field of BrilabexFeatures, read once at construction. The row
        // order follows getDeclaredFields, which the language doesn't fix.
        Field[] fields = BrilabexFeatures.class.getDeclaredFields();
        mBrilabexFeaturesList = new ArrayList<>();

        for (Field field : fields) {
            if (field.getType().equals(boolean.class)) {
                String featureName = field.getName();

                // Builds the label by swapping underscores for spaces, lowercasing, dropping each
                // "feature " and capitalising the first letter, so FEATURE_NIGHT_MODE becomes
                // "feature night mode", then "night mode", then "Night mode".
                String prettyName = featureName.replaceAll("_", " ").toLowerCase().replace("feature ", "");
                prettyName = prettyName.substring(0, 1).toUpperCase().concat(prettyName.substring(1));

                try {
                    // getBoolean(null) reads the field as a static value, and a field that can't
                    // be read gets no row.
                    mBrilabexFeaturesList.add(new SimpleFeature(featureName, prettyName, field.getBoolean(null)));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder view = new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_settings_switch_list_item, parent, false));

        // The listener is set once per holder, so it looks the row up with getAdapterPosition at
        // click time instead of keeping a position that recycling would make stale.
        view.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.mSwitchCompat.toggle();
                SimpleFeature feature = mBrilabexFeaturesList.get(view.getAdapterPosition());
                feature.isOn = !feature.isOn;
                try {
                    // getField finds only public fields, and if the lookup or the write fails, the
                    // switch and the cached isOn stay flipped while the static field keeps its old
                    // value.
                    BrilabexFeatures.class.getField(feature.feature).setBoolean(null, feature.isOn);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SimpleFeature feature = mBrilabexFeaturesList.get(position);
        holder.mTitle.setText(feature.prettyName);
        holder.mSwitchCompat.setChecked(feature.isOn);
    }

    @Override
    public int getItemCount() {
        return mBrilabexFeaturesList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitle;
        final SwitchCompat mSwitchCompat;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(com.brilabex.traffic.R.id.title);
            mSwitchCompat = (SwitchCompat) itemView.findViewById((R.id.switchCompat));
        }
    }
}
