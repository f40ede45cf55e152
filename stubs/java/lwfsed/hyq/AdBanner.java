// Stand-in for the ad SDK's banner view (lwfsed.hyq), written from its caller
// com.zalririx.apppercented.eventlogexmaps.BannerAdmob. It serves no ad: a load leaves it empty.
package lwfsed.hyq;

import android.content.Context;
import android.widget.FrameLayout;

public class AdBanner extends FrameLayout {
    public AdBanner(Context context) {
        super(context);
    }

    public void load(String unitId) {
    }
}
