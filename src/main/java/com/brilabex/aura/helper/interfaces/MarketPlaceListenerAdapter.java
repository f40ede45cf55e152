package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.EventReceivers.StoreBaseEventsReceiver;
import com.brilabex.aura.store.data.ProductDetailEntry;

/**
 * Empty MarketPlaceListener that registers itself with the StoreBaseEventsReceiver.
 */
public abstract class MarketPlaceListenerAdapter implements MarketPlaceListener {

    public void register() {
        StoreBaseEventsReceiver.registerMarketPlaceListener(this);
    }

    public void unregister() {
        StoreBaseEventsReceiver.unregisterMarketPlaceListener(this);
    }

    @Override
    public void onProductDetail(ProductDetailEntry product) { }

    @Override
    public void onInstallDone() { }
}
