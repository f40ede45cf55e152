// Stand-in for the ad SDK's placement calls (lwfsed.hyq), written from its callers in
// com.zalririx.apppercented.eventlogexmaps.AAtroxMontage. It serves no ad: every load (and a show,
// since nothing is ever loaded) ends in the listener's onError, posted to the main thread, when a
// listener is set.
package lwfsed.hyq;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class AdConfig {
    static final String NO_FILL = "no ad";

    private static volatile AdsListener sListener;

    private AdConfig() {
    }

    public static void setAdListener(AdsListener listener) {
        sListener = listener;
    }

    public static void loadAds(String place, Activity activity) {
        postError(place);
    }

    public static void showAds(String place, Activity activity) {
        postError(place);
    }

    public static void loadAndShowAds(String place, Activity activity) {
        postError(place);
    }

    private static void postError(final String place) {
        final AdsListener listener = sListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(place, NO_FILL);
            }
        });
    }
}
