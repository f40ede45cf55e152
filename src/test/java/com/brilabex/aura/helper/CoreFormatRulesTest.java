package com.brilabex.aura.helper;

import com.brilabex.aura.setuplocation.filesystemutils.FileSizeFormat;
import com.brilabex.aura.utils.BrilabexTextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CoreFormatRulesTest {

    /**
     * The storage screen shows free space and the space a move needs in these units.
     */
    @Test
    public void fileSizesUseTheLargestUnitWithOneDecimal() {
        Locale previous = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            FileSizeFormat format = FileSizeFormat.getInstance();
            assertEquals("512 B", format.format(512));
            assertEquals("1.5 KB", format.format(1536));
            assertEquals("2 GB", format.format(2L * 1024 * 1024 * 1024));
            assertEquals("1023 MB", format.format(1023L * 1024 * 1024));
        } finally {
            Locale.setDefault(previous);
        }
    }

    /**
     * Engine colours come as 0xAABBGGRR: red and blue swap, alpha stays.
     */
    @Test
    public void engineColoursTurnIntoAndroidColours() {
        assertEquals(0x80112233, UiUtils.ABGRtoARGB(0x80332211));
        assertEquals(0xFFFF0000, UiUtils.ABGRtoARGB(0xFF0000FF));
    }

    /**
     * Search matches typed text against titles without their accents.
     */
    @Test
    public void accentsAreStrippedForSearchMatching() {
        assertEquals("zilina cesky krumlov", BrilabexTextUtils.stripAccents("žilina český krumlov"));
        assertEquals("Monday, 5 June", BrilabexTextUtils.capitalizeEachWord("monday, 5 june"));
    }
}
