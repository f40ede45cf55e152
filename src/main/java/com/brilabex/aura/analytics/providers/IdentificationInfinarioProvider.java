package com.brilabex.aura.analytics.providers;

import android.content.Context;

import java.util.Map;

public class IdentificationInfinarioProvider extends AppStateInfinarioProvider {

    public IdentificationInfinarioProvider(Context context) {
        super(context);
    }

    /**
     * Deliberately adds nothing, so subclasses start from an empty attribute set.
     */
    @Override
    public void fillAttributes(Map<String, Object> attributesToFill) {
        //does not call the super method, so storage & connectivity attributes are left out
    }
}
