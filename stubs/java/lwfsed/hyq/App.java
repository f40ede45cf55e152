// Stand-in for the ad SDK's entry point (lwfsed.hyq), written from its callers (AAtroxMontage,
// OfflineHomeActivity). There is no ad server: init fetches nothing and finishes at once; its
// callback is posted to the main thread, so the caller's UI is never blocked.
package lwfsed.hyq;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class App {
    private App() {
    }

    public static void init(int team, Activity activity, String flurryId, String firebaseId,
                            String firebaseKey, final RequestListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(0, "no ad config");
            }
        });
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
