package com.brilabex.aura.monetization;

/**
 * Told when one of a monetization screen's product buttons is tapped.
 */
public interface MonetizationScreenButtonInterface {
    void onProductSelected(MonetizationScreenProduct product, MonetizationScreenProduct.ScreenData screenData);
}
