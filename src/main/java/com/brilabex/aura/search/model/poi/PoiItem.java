/*
 * Shows one POI shortcut icon and turns it into a navigation target for a fragment. Its icon, POI
 * id and a name string come from XML attributes. When an id is given, the matching NearbyPoiGroup
 * is fetched asynchronously into mItem. getBundle, getName and getType read from mItem, so they
 * return null or -1 until that callback has run. Without an id the item is the dots entry, which
 * opens NearbyPoiCategoryFragment with no bundle instead of PoiFragment.
 */
package com.brilabex.aura.search.model.poi;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.poi.PoiManager;
import com.brilabex.aura.poi.fragment.PoiFragment;
import com.brilabex.aura.poi.nearbypoi.fragment.NearbyPoiCategoryFragment;
import com.brilabex.aura.poi.nearbypoi.model.NearbyPoiGroup;
import com.brilabex.aura.poi.provider.PoiProvider;

public class PoiItem extends FrameLayout {

	/**
	 * True when no POI id attribute was set; it is fixed at construction and picks both the
	 * fragment class and the tag.
	 */
	private boolean mIsDots;
	private String mInfinarioName;
    private int mPoiId;
    /**
     * Filled by the async group lookup; it stays null for the dots item and until the lookup
     * returns.
     */
    private NearbyPoiGroup mItem;

    public int getPoiId() {
        return mPoiId;
    }

    public boolean isDots() {
        return mIsDots;
    }

    public PoiItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PoiItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initInternal(context, attrs);
	}

	private void initInternal(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.layout_poi_item_internal, this, true);

		TypedArray typedArray = getResources().obtainAttributes(attrs, com.brilabex.aura.R.styleable.PoiItem);
		// Styleable indexes used here: 0 is the name, 1 the icon resource (0 if absent), and 2 the
		// POI id (-1 if absent).
		final int poiIcon = typedArray.getResourceId(1, 0);
        mPoiId = typedArray.getInt(2, -1);
        // Items without a POI id act as the "more" (dots) entry
        mIsDots = (mPoiId == -1);
        if (!mIsDots) {
            PoiManager.nativeGetPoiGroupByIdAsync(mPoiId, new ObjectHandler.ResultListener<NearbyPoiGroup>() {
                @Override
                public void onResult(NearbyPoiGroup result) {
                    mItem = result;
                }
            });
        }
        mInfinarioName = typedArray.getString(0);
		// Recycled only after all three attributes are read; the async callback does not touch the
		// TypedArray, so nothing reads it afterwards.
		typedArray.recycle();

		ImageView icon = (ImageView) findViewById(R.id.poiItemIcon);
		icon.setImageResource(poiIcon);
	}

	public Bundle getBundle() {
		// Returns null for the dots item or while the group is still loading, and callers pass it
		// on unchanged as fragment data.
		Bundle bundle = null;
        if (mItem != null) {
            bundle = new Bundle();
            bundle.putString("poi_string_code", mItem.getStringCode());
            bundle.putString("title", mItem.getName());
            final int type = mItem.getType();
            bundle.putInt("group_id", type);
            bundle.putInt("group_color", mItem.getIconColor());
            // The same provider array is stored in the bundle and searched below for the default
            // provider's index.
            final PoiProvider[] poiProviders = NearbyPoiGroup.providersFromGroupType(type, null);
            bundle.putParcelableArray("providers", poiProviders);
			bundle.putInt("source_screen", 0);
            // The default provider is chosen from the group type and the last valid position, then
            // converted to its index within poiProviders.
            bundle.putInt("default_provider", NearbyPoiCategoryFragment.getDefaultProviderIndex(NearbyPoiGroup.getDefaultProviderFromGroupType(getContext(), type, PositionInfo.nativeGetLastValidPosition()), poiProviders));
        }

		return bundle;
	}

	public Class<? extends AbstractScreenFragment> getFragment() {
        return mIsDots ? NearbyPoiCategoryFragment.class : PoiFragment.class;
	}

	public String getFragmentTag() {
        // For example, POI id 5 yields the tag PoiFragment_5, so each POI gets its own tag while
        // every dots item shares one.
        return mIsDots ? "fragment_nearby_dash" : "PoiFragment_" + String.valueOf(mPoiId);
	}

    public String getName() {
        return mItem != null ? mItem.getName() : null;
    }

    public int getType() {
        return mItem != null ? mItem.getType() : -1;
    }

    public String getInfinarioName() {
		return mInfinarioName;
	}
}
