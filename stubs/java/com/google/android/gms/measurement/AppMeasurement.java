// Stand-in for Google Analytics for Firebase's AppMeasurement, written from its caller
// com.google.android.gms.internal.zzdzn: only the event listener type it implements.
package com.google.android.gms.measurement;

import android.os.Bundle;

public final class AppMeasurement {
    private AppMeasurement() {
    }

    public interface OnEventListener {
        void onEvent(String origin, String name, Bundle params, long timestampInMillis);
    }
}
