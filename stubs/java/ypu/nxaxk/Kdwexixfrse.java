// Stand-in for the ad SDK's background component (ypu.nxaxk), written from its callers in
// com.zalririx.apppercented.eventlogexmaps.AAtroxMontage: it starts nothing.
package ypu.nxaxk;

import android.app.Activity;

public final class Kdwexixfrse {
    private Kdwexixfrse() {
    }

    public static void start(Activity activity) {
    }
}
