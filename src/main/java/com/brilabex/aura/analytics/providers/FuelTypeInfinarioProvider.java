/*
 * Base provider for fuel type events: subclasses return the name from getFuelName, and
 * convertFuelType maps the codes 0 to 3 to readable names.
 */
package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;

import java.util.Map;

public abstract class FuelTypeInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

    @Override
    public void fillAttributes(Map<String, Object> attributesToFill) {
        attributesToFill.put("fuel type", getFuelName());
    }

    protected final String convertFuelType(int value) {
        switch(value) {
            case 0: return "petrol";
            case 1: return "diesel";
            case 2: return "lpg";
            case 3: return "cng";
            // Any other code, negative or above 3, yields null rather than throwing.
            default: return null;
        }
    }

    protected abstract String getFuelName();
}
