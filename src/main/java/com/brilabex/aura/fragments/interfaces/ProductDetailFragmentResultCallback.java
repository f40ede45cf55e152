package com.brilabex.aura.fragments.interfaces;

public interface ProductDetailFragmentResultCallback extends FragmentResultCallback {

    /**
     * The product detail has closed; forceRefresh asks the opener to reload its list.
     */
    void onProductDetailFragmentResult(boolean forceRefresh);
}
