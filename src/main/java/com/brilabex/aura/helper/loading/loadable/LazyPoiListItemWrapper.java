package com.brilabex.aura.helper.loading.loadable;

import android.view.View;
import android.widget.TextView;

import com.brilabex.aura.helper.loading.LazyLoading;
import com.brilabex.aura.poi.PoiManager;
import com.brilabex.aura.search.model.data.PoiListItem;

/**
 * Loads a listed place's description (its address) from the engine off the main thread, for the
 * TextView of the place's row.
 */
public class LazyPoiListItemWrapper implements LazyLoading.LazyLoadable {

    private final PoiListItem mItem;

    private LazyPoiListItemWrapper(PoiListItem item) {
        mItem = item;
    }

    public static LazyPoiListItemWrapper of(PoiListItem item) {
        return new LazyPoiListItemWrapper(item);
    }

    @Override
    public long getIdentifier() {
        return mItem.getPosition().toNativeLong();
    }

    @Override
    public Object execute() {
        return PoiManager.nativeGetPoiDescription(mItem.getPosition());
    }

    /**
     * A row recycled for another place in the meantime (its tag changed) is left alone.
     */
    @Override
    public <R extends View> void setResult(Object result, R receiver) {
        if (receiver instanceof TextView && Long.valueOf(getIdentifier()).equals(receiver.getTag())) {
            ((TextView) receiver).setText((String) result);
        }
    }
}
