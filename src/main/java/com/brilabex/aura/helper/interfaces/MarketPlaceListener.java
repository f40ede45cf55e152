package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.store.data.ProductDetailEntry;

/**
 * Market place events: a product's detail has loaded, a purchase has been installed.
 */
public interface MarketPlaceListener {
    void onProductDetail(ProductDetailEntry product);
    void onInstallDone();
}
