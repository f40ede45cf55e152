/*
 * Fills the parent app-state provider's attributes first, then adds a type attribute set to
 * monetization, overwriting any type the parent put.
 */
package com.brilabex.aura.connectivity;

import android.content.Context;

import com.brilabex.aura.analytics.providers.AppStateInfinarioProvider;

import java.util.Map;

class MonetizationInfinarioProvider extends AppStateInfinarioProvider {
    MonetizationInfinarioProvider(Context context) {
        super(context);
    }

    @Override
    public void fillAttributes(Map<String, Object> attributes) {
        super.fillAttributes(attributes);
        attributes.put("type", "monetization");
    }
}
