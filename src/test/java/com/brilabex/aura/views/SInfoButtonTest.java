package com.brilabex.aura.views;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SInfoButtonTest {

    @Test
    public void withoutTheLicenceTheButtonOffersPremiumInsteadOfItsInfo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SSpeedCamInfoButton button = new SSpeedCamInfoButton(activity);
        activity.setContentView(button);
        settle();

        button.updateInfo("2 speed cameras");
        settle();

        ModernViewSwitcher switcher = (ModernViewSwitcher) button.findViewById(R.id.switcher);
        assertEquals(1, switcher.getCurrentIndex());
        assertEquals(View.VISIBLE, switcher.getChildAt(1).getVisibility());
        assertEquals(View.GONE, switcher.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, switcher.getVisibility());
    }

    private static void settle() {
        ObjectHandler.postAndWait(() -> { });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
