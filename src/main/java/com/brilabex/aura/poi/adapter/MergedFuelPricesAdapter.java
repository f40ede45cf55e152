package com.brilabex.aura.poi.adapter;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.interfaces.LoadingStateListener;
import com.brilabex.aura.poi.fuelprices.FuelInfo;

import java.util.List;

/**
 * The petrol stations of the installed maps, each with the online price of the user's fuel type
 * once it has been loaded.
 */
public class MergedFuelPricesAdapter extends PoiAdapter {

    private final LongSparseArray<FuelInfo[]> mFuelInfos = new LongSparseArray<>();
    private int mPreferredType;

    public MergedFuelPricesAdapter(Context context, long searchRef, LoadingStateListener listener) {
        super(context, searchRef, listener);
    }

    public void setPreferredType(int preferredType) {
        mPreferredType = preferredType;
        notifyDataSetChanged();
    }

    /**
     * Collects the positions and ids of the rows from first on (at most max of them, and no more
     * than count), whose prices are not known yet.
     */
    public void fillPositionsAndIds(List<LongPosition> positions, List<Long> ids, int first, int count, int max) {
        for (int i = first; i < getCount() && i < first + count && positions.size() < max; i++) {
            final long id = getItemId(i);
            if (mFuelInfos.get(id) == null) {
                positions.add(getItem(i).getPosition());
                ids.add(id);
            }
        }
    }

    /**
     * fuelInfos[i] are the prices of the station poiIds[i].
     */
    public void onFuelPricesLoaded(FuelInfo[][] fuelInfos, long[] poiIds) {
        for (int i = 0; i < poiIds.length && i < fuelInfos.length; i++) {
            mFuelInfos.put(poiIds[i], fuelInfos[i]);
        }
    }

    /**
     * The station's price of the preferred fuel type; null when none is known.
     */
    public FuelInfo getPreferredFuelInfo(int position) {
        final FuelInfo[] infos = mFuelInfos.get(getItemId(position));
        if (infos != null) {
            for (FuelInfo info : infos) {
                if (info.getType() == mPreferredType) {
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    protected int getViewResource() {
        return R.layout.item_poi_fuel_prices;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        final FuelInfo info = getPreferredFuelInfo(position);
        ((TextView) view.findViewById(R.id.price)).setText(info != null ? info.getFormattedPrice() : null);
        return view;
    }
}
