package com.brilabex.aura.resources;

import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    @Test
    public void withoutATranslationTheAppsOwnTextStays() {
        Context context = RuntimeEnvironment.getApplication();

        assertEquals(context.getString(R.string.app_name), ResourceManager.getCoreString(context, R.string.app_name));
        assertEquals("Anything", ResourceManager.getCoreString("Anything"));
        assertNull(ResourceManager.getCoreString((CharSequence) null));
    }

    @Test
    public void sanitizeUrlGivesALoadableUrl() {
        assertEquals("https://img.example/a%20b.png", ResourceManager.sanitizeUrl(" //img.example/a b.png "));
        assertEquals("http://img.example/a.png", ResourceManager.sanitizeUrl("http://img.example/a.png"));
        assertNull(ResourceManager.sanitizeUrl(null));
    }
}
