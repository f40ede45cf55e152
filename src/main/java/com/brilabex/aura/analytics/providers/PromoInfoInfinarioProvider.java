/*
 * Adds promotion campaign attributes on top of the app-state attributes from the superclass.
 * Subclasses supply the campaign id, variant and action, and these are put after
 * super.fillAttributes, so they replace any keys of the same name set there.
 */
package com.brilabex.aura.analytics.providers;

import android.content.Context;

import java.util.Map;

public abstract class PromoInfoInfinarioProvider extends AppStateInfinarioProvider {

    public PromoInfoInfinarioProvider(Context context) {
        super(context);
    }

    @Override
    public void fillAttributes(Map<String, Object> attributes) {
        super.fillAttributes(attributes);

        attributes.put("campaign id", getCampaignId());
        attributes.put("variant", getVariant());
        attributes.put("action", getAction());
    }

    protected abstract String getCampaignId();

    protected abstract String getVariant();

    protected abstract String getAction();
}
