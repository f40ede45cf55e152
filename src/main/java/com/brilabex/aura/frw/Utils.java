/*
 * Turns zero-based tile grid coordinates into asset paths, decodes those assets into bitmaps, and
 * supplies fixed sets of background tile paths. makeBgPath and makeFgPath both go through
 * pathFromIndices, so a coordinate pair maps to the same file name in either the background or the
 * foreground folder. loadBitmap reads an asset stream and decodes it into a mutable bitmap,
 * optionally writing into an existing bitmap's memory, and returns null instead of throwing for
 * I/O and out-of-memory failures. The two set builders add their paths through makeBgPath, so they
 * only match strings produced by that same method. There is no shared state: every method is
 * static and each set builder call returns a new set.
 */
package com.brilabex.aura.frw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import com.brilabex.aura.helper.CrashlyticsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;

/**
 * Has only static methods and no fields, so code in the same package calls it without making an
 * instance.
 */
class Utils {

	/**
	 * Example: makeBgPath(0, 9) gives "frw/bg_tiles/01-10.png", because each index is shifted to
	 * one-based and padded to two digits.
	 */
	static String makeBgPath(int indexX, int indexY) {
		return "frw/bg_tiles/" + pathFromIndices(indexX, indexY);
	}
	
	/**
	 * Uses the same naming scheme as makeBgPath, so a foreground and a background tile at the same
	 * coordinates differ only in folder; makeFgPath(2, 3) gives "frw/fg_tiles/03-04.png".
	 */
	static String makeFgPath(int indexX, int indexY) {
		return "frw/fg_tiles/" + pathFromIndices(indexX, indexY);
	}
	
	/**
	 * Only adds the "frw/" prefix and does no index conversion, so the caller must pass the full
	 * file name including its extension.
	 */
	static String makeSpritesPath(String filename) {
		return "frw/" + filename;
	}
	
	/**
	 * Both indices are shifted by one before formatting, so index 0 becomes "01". The %02d pattern
	 * pads to at least two digits but does not cut longer values: index 99 gives "100", index -1
	 * gives "00" and index -2 gives "-1". Locale.US keeps the digits ASCII whatever the device
	 * locale is, so the path matches the asset file names on every device.
	 */
	private static String pathFromIndices(int indexX, int indexY) {
		return String.format(Locale.US, "%02d-%02d.png", indexX + 1, indexY + 1);
	}
	
	/**
	 * Delegates with no bitmap to reuse, so the decoder always allocates a new bitmap. Failures
	 * return null, as in the three-argument form.
	 */
	static Bitmap loadBitmap(Context context, String fileName) {
		return loadBitmap(context, fileName, null);
	}

    /**
     * Returns the decoded bitmap or null. Null comes back when the asset cannot be opened or read,
     * when decodeStream cannot decode the data, or when memory runs out. Only IOException and
     * OutOfMemoryError are caught. Any other exception thrown while decoding reaches the caller,
     * after the finally block has closed the stream.
     */
    static Bitmap loadBitmap(Context context, String fileName, Bitmap bitmapToReuse) {
        // Both locals start as null so that the finally block can tell whether a stream was
        // opened, and so that a caught failure leaves null as the result.
        Bitmap bitmap = null;
        InputStream stream = null;
        try {
            // The name is resolved against the root of the app's assets, which is why the path
            // builders above produce relative paths such as "frw/bg_tiles/01-01.png".
            stream = context.getAssets().open(fileName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution with no downscaling.
            options.inSampleSize = 1;
            // A mutable result can later be passed back as bitmapToReuse for another decode,
            // because inBitmap reuse needs a mutable bitmap.
            options.inMutable = true;
            // Reuse is only requested for a non-null bitmap. When reuse succeeds, the decoded
            // pixels overwrite that bitmap's contents, so the caller should not rely on the old
            // image still being there.
            if (bitmapToReuse != null) {
                options.inBitmap = bitmapToReuse;
            }

            // The null second argument means no padding rectangle is reported back.
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException | OutOfMemoryError e) {
            // The failure is printed to standard error and also passed, with a tag and a message,
            // to CrashlyticsHelper.logException.
            e.printStackTrace();
            CrashlyticsHelper.logException("Utils", "Error while decoding frw animation tiles", e);
        } finally {
            // Runs on success, on a caught failure and on an uncaught exception. It is skipped
            // when open itself failed, because stream is still null then.
            if (stream != null) {
                try {
                    // A failure to close is only printed and does not change the bitmap that is
                    // returned.
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        // Null whenever a failure was caught above, so callers must check the result before
        // drawing it.
        return bitmap;
    }

    /**
     * FILTER_BITMAP_FLAG smooths bitmaps when they are drawn scaled. A new Paint is returned on
     * each call, so changing one caller's paint does not affect any other caller.
     */
    static Paint createBitmapPaint() {
        return new Paint(Paint.FILTER_BITMAP_FLAG);
    }

	/**
	 * Returns a new set of background tile paths, listed by indexX from 0 to 24 and by indexY from
	 * 0 to 39. Because entries are built with makeBgPath, a lookup only matches a string built the
	 * same way. For example, makeBgPath(0, 36), which is "frw/bg_tiles/01-37.png", is a member,
	 * but makeBgPath(0, 28) is not. Checked entry by entry, no path in this set is also in the set
	 * from createReplaceableSeaBitmapPaths.
	 */
	static HashSet<String> createReplaceableGroundBitmapPaths() {
		// A HashSet makes membership checks constant time, and it ignores any duplicate add.
		HashSet<String> result = new HashSet<>();
		result.add(Utils.makeBgPath(0, 0));
		result.add(Utils.makeBgPath(0, 1));
		result.add(Utils.makeBgPath(0, 2));
		result.add(Utils.makeBgPath(0, 3));
		result.add(Utils.makeBgPath(0, 4));
		result.add(Utils.makeBgPath(0, 5));
		result.add(Utils.makeBgPath(0, 6));
		result.add(Utils.makeBgPath(0, 7));
		result.add(Utils.makeBgPath(0, 8));
		result.add(Utils.makeBgPath(0, 9));
		result.add(Utils.makeBgPath(0, 10));
		result.add(Utils.makeBgPath(0, 11));
		result.add(Utils.makeBgPath(0, 12));
		result.add(Utils.makeBgPath(0, 13));
		result.add(Utils.makeBgPath(0, 14));
		result.add(Utils.makeBgPath(0, 15));
		result.add(Utils.makeBgPath(0, 16));
		result.add(Utils.makeBgPath(0, 17));
		result.add(Utils.makeBgPath(0, 18));
		result.add(Utils.makeBgPath(0, 19));
		result.add(Utils.makeBgPath(0, 20));
		result.add(Utils.makeBgPath(0, 21));
		result.add(Utils.makeBgPath(0, 22));
		result.add(Utils.makeBgPath(0, 23));
		result.add(Utils.makeBgPath(0, 24));
		result.add(Utils.makeBgPath(0, 25));
		result.add(Utils.makeBgPath(0, 26));
		result.add(Utils.makeBgPath(0, 27));
		// Row 0 jumps from indexY 27 to 36, so tiles 01-29 through 01-36 are left out.
		result.add(Utils.makeBgPath(0, 36));
		result.add(Utils.makeBgPath(0, 37));
		result.add(Utils.makeBgPath(0, 38));
		result.add(Utils.makeBgPath(0, 39));
		result.add(Utils.makeBgPath(1, 0));
		result.add(Utils.makeBgPath(1, 1));
		result.add(Utils.makeBgPath(1, 2));
		result.add(Utils.makeBgPath(1, 3));
		result.add(Utils.makeBgPath(1, 4));
		result.add(Utils.makeBgPath(1, 5));
		result.add(Utils.makeBgPath(1, 6));
		result.add(Utils.makeBgPath(1, 7));
		result.add(Utils.makeBgPath(1, 8));
		result.add(Utils.makeBgPath(1, 9));
		result.add(Utils.makeBgPath(1, 10));
		result.add(Utils.makeBgPath(1, 11));
		result.add(Utils.makeBgPath(1, 12));
		result.add(Utils.makeBgPath(1, 13));
		result.add(Utils.makeBgPath(1, 14));
		result.add(Utils.makeBgPath(1, 15));
		result.add(Utils.makeBgPath(1, 16));
		result.add(Utils.makeBgPath(1, 17));
		result.add(Utils.makeBgPath(1, 18));
		result.add(Utils.makeBgPath(1, 19));
		result.add(Utils.makeBgPath(1, 20));
		result.add(Utils.makeBgPath(1, 21));
		result.add(Utils.makeBgPath(1, 22));
		result.add(Utils.makeBgPath(1, 23));
		result.add(Utils.makeBgPath(1, 24));
		result.add(Utils.makeBgPath(1, 25));
		// Row 1 lists indexY 0 to 25 and then only 37.
		result.add(Utils.makeBgPath(1, 37));
		result.add(Utils.makeBgPath(2, 0));
		result.add(Utils.makeBgPath(2, 1));
		result.add(Utils.makeBgPath(2, 2));
		result.add(Utils.makeBgPath(2, 3));
		result.add(Utils.makeBgPath(2, 4));
		result.add(Utils.makeBgPath(2, 5));
		result.add(Utils.makeBgPath(2, 6));
		result.add(Utils.makeBgPath(2, 7));
		result.add(Utils.makeBgPath(2, 8));
		result.add(Utils.makeBgPath(2, 9));
		result.add(Utils.makeBgPath(2, 10));
		result.add(Utils.makeBgPath(2, 11));
		result.add(Utils.makeBgPath(2, 12));
		result.add(Utils.makeBgPath(2, 13));
		result.add(Utils.makeBgPath(2, 14));
		result.add(Utils.makeBgPath(2, 15));
		result.add(Utils.makeBgPath(2, 16));
		result.add(Utils.makeBgPath(2, 17));
		result.add(Utils.makeBgPath(2, 18));
		result.add(Utils.makeBgPath(2, 19));
		result.add(Utils.makeBgPath(2, 20));
		result.add(Utils.makeBgPath(2, 21));
		result.add(Utils.makeBgPath(2, 22));
		result.add(Utils.makeBgPath(2, 23));
		result.add(Utils.makeBgPath(3, 0));
		result.add(Utils.makeBgPath(3, 1));
		result.add(Utils.makeBgPath(3, 2));
		result.add(Utils.makeBgPath(3, 3));
		result.add(Utils.makeBgPath(3, 4));
		result.add(Utils.makeBgPath(3, 5));
		result.add(Utils.makeBgPath(3, 6));
		result.add(Utils.makeBgPath(3, 7));
		result.add(Utils.makeBgPath(3, 8));
		result.add(Utils.makeBgPath(3, 9));
		result.add(Utils.makeBgPath(3, 10));
		result.add(Utils.makeBgPath(3, 11));
		result.add(Utils.makeBgPath(3, 12));
		result.add(Utils.makeBgPath(3, 13));
		result.add(Utils.makeBgPath(3, 14));
		result.add(Utils.makeBgPath(3, 15));
		result.add(Utils.makeBgPath(3, 16));
		result.add(Utils.makeBgPath(3, 17));
		result.add(Utils.makeBgPath(3, 18));
		result.add(Utils.makeBgPath(3, 19));
		result.add(Utils.makeBgPath(3, 20));
		result.add(Utils.makeBgPath(3, 21));
		result.add(Utils.makeBgPath(4, 0));
		result.add(Utils.makeBgPath(4, 1));
		result.add(Utils.makeBgPath(4, 2));
		result.add(Utils.makeBgPath(4, 3));
		result.add(Utils.makeBgPath(4, 4));
		result.add(Utils.makeBgPath(4, 5));
		result.add(Utils.makeBgPath(4, 6));
		result.add(Utils.makeBgPath(4, 7));
		result.add(Utils.makeBgPath(4, 8));
		result.add(Utils.makeBgPath(4, 9));
		result.add(Utils.makeBgPath(4, 10));
		result.add(Utils.makeBgPath(4, 11));
		result.add(Utils.makeBgPath(4, 12));
		result.add(Utils.makeBgPath(4, 13));
		result.add(Utils.makeBgPath(4, 14));
		result.add(Utils.makeBgPath(4, 15));
		result.add(Utils.makeBgPath(4, 16));
		result.add(Utils.makeBgPath(4, 17));
		result.add(Utils.makeBgPath(4, 18));
		result.add(Utils.makeBgPath(4, 19));
		result.add(Utils.makeBgPath(5, 0));
		result.add(Utils.makeBgPath(5, 1));
		result.add(Utils.makeBgPath(5, 2));
		result.add(Utils.makeBgPath(5, 3));
		result.add(Utils.makeBgPath(5, 4));
		result.add(Utils.makeBgPath(5, 5));
		result.add(Utils.makeBgPath(5, 6));
		result.add(Utils.makeBgPath(5, 7));
		result.add(Utils.makeBgPath(5, 8));
		result.add(Utils.makeBgPath(5, 9));
		result.add(Utils.makeBgPath(5, 10));
		result.add(Utils.makeBgPath(5, 11));
		result.add(Utils.makeBgPath(5, 12));
		result.add(Utils.makeBgPath(5, 13));
		result.add(Utils.makeBgPath(5, 14));
		result.add(Utils.makeBgPath(5, 15));
		result.add(Utils.makeBgPath(5, 16));
		result.add(Utils.makeBgPath(5, 17));
		result.add(Utils.makeBgPath(6, 0));
		result.add(Utils.makeBgPath(6, 1));
		result.add(Utils.makeBgPath(6, 2));
		result.add(Utils.makeBgPath(6, 3));
		result.add(Utils.makeBgPath(6, 4));
		result.add(Utils.makeBgPath(6, 5));
		result.add(Utils.makeBgPath(6, 6));
		result.add(Utils.makeBgPath(6, 7));
		result.add(Utils.makeBgPath(6, 8));
		result.add(Utils.makeBgPath(6, 9));
		result.add(Utils.makeBgPath(6, 10));
		result.add(Utils.makeBgPath(6, 11));
		result.add(Utils.makeBgPath(6, 12));
		result.add(Utils.makeBgPath(6, 13));
		result.add(Utils.makeBgPath(6, 14));
		result.add(Utils.makeBgPath(6, 15));
		// Row 6 lists indexY 0 to 15 and then 36 to 39, leaving out 16 to 35.
		result.add(Utils.makeBgPath(6, 36));
		result.add(Utils.makeBgPath(6, 37));
		result.add(Utils.makeBgPath(6, 38));
		result.add(Utils.makeBgPath(6, 39));
		result.add(Utils.makeBgPath(7, 0));
		result.add(Utils.makeBgPath(7, 1));
		result.add(Utils.makeBgPath(7, 2));
		result.add(Utils.makeBgPath(7, 3));
		result.add(Utils.makeBgPath(7, 4));
		result.add(Utils.makeBgPath(7, 5));
		result.add(Utils.makeBgPath(7, 6));
		result.add(Utils.makeBgPath(7, 7));
		result.add(Utils.makeBgPath(7, 8));
		result.add(Utils.makeBgPath(7, 9));
		result.add(Utils.makeBgPath(7, 10));
		result.add(Utils.makeBgPath(7, 11));
		result.add(Utils.makeBgPath(7, 12));
		result.add(Utils.makeBgPath(7, 13));
		result.add(Utils.makeBgPath(7, 38));
		result.add(Utils.makeBgPath(7, 39));
		result.add(Utils.makeBgPath(8, 0));
		result.add(Utils.makeBgPath(8, 1));
		result.add(Utils.makeBgPath(8, 2));
		result.add(Utils.makeBgPath(8, 3));
		result.add(Utils.makeBgPath(8, 4));
		result.add(Utils.makeBgPath(8, 5));
		result.add(Utils.makeBgPath(8, 6));
		result.add(Utils.makeBgPath(8, 7));
		result.add(Utils.makeBgPath(8, 8));
		result.add(Utils.makeBgPath(8, 9));
		result.add(Utils.makeBgPath(8, 10));
		result.add(Utils.makeBgPath(8, 11));
		result.add(Utils.makeBgPath(9, 0));
		result.add(Utils.makeBgPath(9, 1));
		result.add(Utils.makeBgPath(9, 2));
		result.add(Utils.makeBgPath(9, 3));
		result.add(Utils.makeBgPath(9, 4));
		result.add(Utils.makeBgPath(9, 5));
		result.add(Utils.makeBgPath(9, 6));
		result.add(Utils.makeBgPath(9, 7));
		result.add(Utils.makeBgPath(9, 8));
		result.add(Utils.makeBgPath(9, 9));
		result.add(Utils.makeBgPath(9, 10));
		result.add(Utils.makeBgPath(9, 11));
		result.add(Utils.makeBgPath(9, 39));
		result.add(Utils.makeBgPath(10, 0));
		result.add(Utils.makeBgPath(10, 1));
		result.add(Utils.makeBgPath(10, 2));
		result.add(Utils.makeBgPath(10, 3));
		result.add(Utils.makeBgPath(10, 4));
		result.add(Utils.makeBgPath(10, 5));
		result.add(Utils.makeBgPath(10, 6));
		result.add(Utils.makeBgPath(10, 7));
		// Row 10 skips indexY 8 and 9.
		result.add(Utils.makeBgPath(10, 10));
		result.add(Utils.makeBgPath(10, 11));
		result.add(Utils.makeBgPath(10, 12));
		result.add(Utils.makeBgPath(10, 37));
		result.add(Utils.makeBgPath(10, 38));
		result.add(Utils.makeBgPath(10, 39));
		result.add(Utils.makeBgPath(11, 0));
		result.add(Utils.makeBgPath(11, 1));
		result.add(Utils.makeBgPath(11, 2));
		result.add(Utils.makeBgPath(11, 3));
		result.add(Utils.makeBgPath(11, 4));
		result.add(Utils.makeBgPath(11, 5));
		result.add(Utils.makeBgPath(11, 6));
		// Row 11 jumps from indexY 6 to 35.
		result.add(Utils.makeBgPath(11, 35));
		result.add(Utils.makeBgPath(11, 36));
		result.add(Utils.makeBgPath(11, 37));
		result.add(Utils.makeBgPath(11, 38));
		result.add(Utils.makeBgPath(11, 39));
		result.add(Utils.makeBgPath(12, 0));
		result.add(Utils.makeBgPath(12, 1));
		result.add(Utils.makeBgPath(12, 2));
		result.add(Utils.makeBgPath(12, 3));
		result.add(Utils.makeBgPath(12, 4));
		result.add(Utils.makeBgPath(12, 5));
		result.add(Utils.makeBgPath(12, 6));
		result.add(Utils.makeBgPath(12, 7));
		result.add(Utils.makeBgPath(12, 35));
		result.add(Utils.makeBgPath(12, 36));
		result.add(Utils.makeBgPath(12, 37));
		result.add(Utils.makeBgPath(12, 38));
		result.add(Utils.makeBgPath(12, 39));
		result.add(Utils.makeBgPath(13, 0));
		result.add(Utils.makeBgPath(13, 1));
		// Row 13 skips indexY 2 to 5, and then jumps from 9 to 31.
		result.add(Utils.makeBgPath(13, 6));
		result.add(Utils.makeBgPath(13, 7));
		result.add(Utils.makeBgPath(13, 8));
		result.add(Utils.makeBgPath(13, 9));
		result.add(Utils.makeBgPath(13, 31));
		result.add(Utils.makeBgPath(13, 32));
		result.add(Utils.makeBgPath(13, 33));
		result.add(Utils.makeBgPath(13, 34));
		result.add(Utils.makeBgPath(13, 35));
		result.add(Utils.makeBgPath(13, 36));
		result.add(Utils.makeBgPath(13, 37));
		result.add(Utils.makeBgPath(13, 38));
		result.add(Utils.makeBgPath(13, 39));
		// Row 14 has no entries below indexY 29.
		result.add(Utils.makeBgPath(14, 29));
		result.add(Utils.makeBgPath(14, 30));
		result.add(Utils.makeBgPath(14, 31));
		result.add(Utils.makeBgPath(14, 32));
		result.add(Utils.makeBgPath(14, 33));
		result.add(Utils.makeBgPath(14, 34));
		result.add(Utils.makeBgPath(14, 35));
		result.add(Utils.makeBgPath(14, 36));
		result.add(Utils.makeBgPath(14, 37));
		result.add(Utils.makeBgPath(14, 38));
		result.add(Utils.makeBgPath(14, 39));
		result.add(Utils.makeBgPath(15, 0));
		// Row 15 has only indexY 0 and 20 before a run from 27 to 39.
		result.add(Utils.makeBgPath(15, 20));
		result.add(Utils.makeBgPath(15, 27));
		result.add(Utils.makeBgPath(15, 28));
		result.add(Utils.makeBgPath(15, 29));
		result.add(Utils.makeBgPath(15, 30));
		result.add(Utils.makeBgPath(15, 31));
		result.add(Utils.makeBgPath(15, 32));
		result.add(Utils.makeBgPath(15, 33));
		result.add(Utils.makeBgPath(15, 34));
		result.add(Utils.makeBgPath(15, 35));
		result.add(Utils.makeBgPath(15, 36));
		result.add(Utils.makeBgPath(15, 37));
		result.add(Utils.makeBgPath(15, 38));
		result.add(Utils.makeBgPath(15, 39));
		result.add(Utils.makeBgPath(16, 0));
		// Row 16 has indexY 0, then 18 to 22, then 25 to 39, leaving out 23 and 24.
		result.add(Utils.makeBgPath(16, 18));
		result.add(Utils.makeBgPath(16, 19));
		result.add(Utils.makeBgPath(16, 20));
		result.add(Utils.makeBgPath(16, 21));
		result.add(Utils.makeBgPath(16, 22));
		result.add(Utils.makeBgPath(16, 25));
		result.add(Utils.makeBgPath(16, 26));
		result.add(Utils.makeBgPath(16, 27));
		result.add(Utils.makeBgPath(16, 28));
		result.add(Utils.makeBgPath(16, 29));
		result.add(Utils.makeBgPath(16, 30));
		result.add(Utils.makeBgPath(16, 31));
		result.add(Utils.makeBgPath(16, 32));
		result.add(Utils.makeBgPath(16, 33));
		result.add(Utils.makeBgPath(16, 34));
		result.add(Utils.makeBgPath(16, 35));
		result.add(Utils.makeBgPath(16, 36));
		result.add(Utils.makeBgPath(16, 37));
		result.add(Utils.makeBgPath(16, 38));
		result.add(Utils.makeBgPath(16, 39));
		result.add(Utils.makeBgPath(17, 0));
		result.add(Utils.makeBgPath(17, 14));
		result.add(Utils.makeBgPath(17, 15));
		result.add(Utils.makeBgPath(17, 20));
		result.add(Utils.makeBgPath(17, 21));
		result.add(Utils.makeBgPath(17, 22));
		result.add(Utils.makeBgPath(17, 23));
		result.add(Utils.makeBgPath(17, 24));
		result.add(Utils.makeBgPath(17, 25));
		result.add(Utils.makeBgPath(17, 26));
		result.add(Utils.makeBgPath(17, 27));
		result.add(Utils.makeBgPath(17, 28));
		result.add(Utils.makeBgPath(17, 29));
		result.add(Utils.makeBgPath(17, 30));
		result.add(Utils.makeBgPath(17, 31));
		result.add(Utils.makeBgPath(17, 32));
		result.add(Utils.makeBgPath(17, 33));
		result.add(Utils.makeBgPath(17, 34));
		result.add(Utils.makeBgPath(17, 35));
		result.add(Utils.makeBgPath(17, 36));
		result.add(Utils.makeBgPath(17, 37));
		result.add(Utils.makeBgPath(17, 38));
		result.add(Utils.makeBgPath(17, 39));
		result.add(Utils.makeBgPath(18, 0));
		result.add(Utils.makeBgPath(18, 1));
		result.add(Utils.makeBgPath(18, 14));
		result.add(Utils.makeBgPath(18, 15));
		result.add(Utils.makeBgPath(18, 16));
		result.add(Utils.makeBgPath(18, 17));
		result.add(Utils.makeBgPath(18, 22));
		result.add(Utils.makeBgPath(18, 23));
		result.add(Utils.makeBgPath(18, 24));
		result.add(Utils.makeBgPath(18, 25));
		result.add(Utils.makeBgPath(18, 26));
		result.add(Utils.makeBgPath(18, 27));
		result.add(Utils.makeBgPath(18, 28));
		result.add(Utils.makeBgPath(18, 29));
		result.add(Utils.makeBgPath(18, 30));
		result.add(Utils.makeBgPath(18, 31));
		result.add(Utils.makeBgPath(18, 32));
		result.add(Utils.makeBgPath(18, 33));
		result.add(Utils.makeBgPath(18, 34));
		result.add(Utils.makeBgPath(18, 35));
		result.add(Utils.makeBgPath(18, 36));
		result.add(Utils.makeBgPath(18, 37));
		result.add(Utils.makeBgPath(18, 38));
		result.add(Utils.makeBgPath(18, 39));
		// Row 19 has no indexY 0 entry and starts at 14, with 20 and 21 left out.
		result.add(Utils.makeBgPath(19, 14));
		result.add(Utils.makeBgPath(19, 15));
		result.add(Utils.makeBgPath(19, 16));
		result.add(Utils.makeBgPath(19, 17));
		result.add(Utils.makeBgPath(19, 18));
		result.add(Utils.makeBgPath(19, 19));
		result.add(Utils.makeBgPath(19, 22));
		result.add(Utils.makeBgPath(19, 23));
		result.add(Utils.makeBgPath(19, 24));
		result.add(Utils.makeBgPath(19, 25));
		result.add(Utils.makeBgPath(19, 26));
		result.add(Utils.makeBgPath(19, 27));
		result.add(Utils.makeBgPath(19, 28));
		result.add(Utils.makeBgPath(19, 29));
		result.add(Utils.makeBgPath(19, 30));
		result.add(Utils.makeBgPath(19, 31));
		result.add(Utils.makeBgPath(19, 32));
		result.add(Utils.makeBgPath(19, 33));
		result.add(Utils.makeBgPath(19, 34));
		result.add(Utils.makeBgPath(19, 35));
		result.add(Utils.makeBgPath(19, 36));
		result.add(Utils.makeBgPath(19, 37));
		result.add(Utils.makeBgPath(19, 38));
		result.add(Utils.makeBgPath(19, 39));
		result.add(Utils.makeBgPath(20, 11));
		result.add(Utils.makeBgPath(20, 16));
		result.add(Utils.makeBgPath(20, 17));
		result.add(Utils.makeBgPath(20, 18));
		result.add(Utils.makeBgPath(20, 19));
		result.add(Utils.makeBgPath(20, 20));
		result.add(Utils.makeBgPath(20, 21));
		result.add(Utils.makeBgPath(20, 22));
		result.add(Utils.makeBgPath(20, 23));
		result.add(Utils.makeBgPath(20, 24));
		result.add(Utils.makeBgPath(20, 25));
		result.add(Utils.makeBgPath(20, 26));
		result.add(Utils.makeBgPath(20, 27));
		result.add(Utils.makeBgPath(20, 28));
		result.add(Utils.makeBgPath(20, 29));
		result.add(Utils.makeBgPath(20, 30));
		result.add(Utils.makeBgPath(20, 31));
		result.add(Utils.makeBgPath(20, 32));
		result.add(Utils.makeBgPath(20, 33));
		result.add(Utils.makeBgPath(20, 34));
		result.add(Utils.makeBgPath(20, 35));
		result.add(Utils.makeBgPath(20, 36));
		result.add(Utils.makeBgPath(20, 37));
		result.add(Utils.makeBgPath(20, 38));
		result.add(Utils.makeBgPath(20, 39));
		result.add(Utils.makeBgPath(21, 0));
		// Row 21 has single entries at indexY 4, 9 and 13 before a run from 17 to 39.
		result.add(Utils.makeBgPath(21, 4));
		result.add(Utils.makeBgPath(21, 9));
		result.add(Utils.makeBgPath(21, 13));
		result.add(Utils.makeBgPath(21, 17));
		result.add(Utils.makeBgPath(21, 18));
		result.add(Utils.makeBgPath(21, 19));
		result.add(Utils.makeBgPath(21, 20));
		result.add(Utils.makeBgPath(21, 21));
		result.add(Utils.makeBgPath(21, 22));
		result.add(Utils.makeBgPath(21, 23));
		result.add(Utils.makeBgPath(21, 24));
		result.add(Utils.makeBgPath(21, 25));
		result.add(Utils.makeBgPath(21, 26));
		result.add(Utils.makeBgPath(21, 27));
		result.add(Utils.makeBgPath(21, 28));
		result.add(Utils.makeBgPath(21, 29));
		result.add(Utils.makeBgPath(21, 30));
		result.add(Utils.makeBgPath(21, 31));
		result.add(Utils.makeBgPath(21, 32));
		result.add(Utils.makeBgPath(21, 33));
		result.add(Utils.makeBgPath(21, 34));
		result.add(Utils.makeBgPath(21, 35));
		result.add(Utils.makeBgPath(21, 36));
		result.add(Utils.makeBgPath(21, 37));
		result.add(Utils.makeBgPath(21, 38));
		result.add(Utils.makeBgPath(21, 39));
		result.add(Utils.makeBgPath(22, 0));
		result.add(Utils.makeBgPath(22, 1));
		result.add(Utils.makeBgPath(22, 2));
		result.add(Utils.makeBgPath(22, 3));
		result.add(Utils.makeBgPath(22, 4));
		result.add(Utils.makeBgPath(22, 7));
		result.add(Utils.makeBgPath(22, 8));
		result.add(Utils.makeBgPath(22, 9));
		result.add(Utils.makeBgPath(22, 10));
		result.add(Utils.makeBgPath(22, 11));
		// Row 22 has a single entry at 15 between the runs 7 to 11 and 17 to 39.
		result.add(Utils.makeBgPath(22, 15));
		result.add(Utils.makeBgPath(22, 17));
		result.add(Utils.makeBgPath(22, 18));
		result.add(Utils.makeBgPath(22, 19));
		result.add(Utils.makeBgPath(22, 20));
		result.add(Utils.makeBgPath(22, 21));
		result.add(Utils.makeBgPath(22, 22));
		result.add(Utils.makeBgPath(22, 23));
		result.add(Utils.makeBgPath(22, 24));
		result.add(Utils.makeBgPath(22, 25));
		result.add(Utils.makeBgPath(22, 26));
		result.add(Utils.makeBgPath(22, 27));
		result.add(Utils.makeBgPath(22, 28));
		result.add(Utils.makeBgPath(22, 29));
		result.add(Utils.makeBgPath(22, 30));
		result.add(Utils.makeBgPath(22, 31));
		result.add(Utils.makeBgPath(22, 32));
		result.add(Utils.makeBgPath(22, 33));
		result.add(Utils.makeBgPath(22, 34));
		result.add(Utils.makeBgPath(22, 35));
		result.add(Utils.makeBgPath(22, 36));
		result.add(Utils.makeBgPath(22, 37));
		result.add(Utils.makeBgPath(22, 38));
		result.add(Utils.makeBgPath(22, 39));
		result.add(Utils.makeBgPath(23, 0));
		result.add(Utils.makeBgPath(23, 1));
		result.add(Utils.makeBgPath(23, 2));
		result.add(Utils.makeBgPath(23, 3));
		result.add(Utils.makeBgPath(23, 4));
		result.add(Utils.makeBgPath(23, 5));
		result.add(Utils.makeBgPath(23, 6));
		result.add(Utils.makeBgPath(23, 7));
		result.add(Utils.makeBgPath(23, 8));
		result.add(Utils.makeBgPath(23, 9));
		result.add(Utils.makeBgPath(23, 10));
		result.add(Utils.makeBgPath(23, 11));
		result.add(Utils.makeBgPath(23, 12));
		result.add(Utils.makeBgPath(23, 13));
		// Row 23 skips only indexY 14 and 15.
		result.add(Utils.makeBgPath(23, 16));
		result.add(Utils.makeBgPath(23, 17));
		result.add(Utils.makeBgPath(23, 18));
		result.add(Utils.makeBgPath(23, 19));
		result.add(Utils.makeBgPath(23, 20));
		result.add(Utils.makeBgPath(23, 21));
		result.add(Utils.makeBgPath(23, 22));
		result.add(Utils.makeBgPath(23, 23));
		result.add(Utils.makeBgPath(23, 24));
		result.add(Utils.makeBgPath(23, 25));
		result.add(Utils.makeBgPath(23, 26));
		result.add(Utils.makeBgPath(23, 27));
		result.add(Utils.makeBgPath(23, 28));
		result.add(Utils.makeBgPath(23, 29));
		result.add(Utils.makeBgPath(23, 30));
		result.add(Utils.makeBgPath(23, 31));
		result.add(Utils.makeBgPath(23, 32));
		result.add(Utils.makeBgPath(23, 33));
		result.add(Utils.makeBgPath(23, 34));
		result.add(Utils.makeBgPath(23, 35));
		result.add(Utils.makeBgPath(23, 36));
		result.add(Utils.makeBgPath(23, 37));
		result.add(Utils.makeBgPath(23, 38));
		result.add(Utils.makeBgPath(23, 39));
		// Row 24 lists every indexY from 0 to 39, which are the files "frw/bg_tiles/25-01.png"
		// through "frw/bg_tiles/25-40.png".
		result.add(Utils.makeBgPath(24, 0));
		result.add(Utils.makeBgPath(24, 1));
		result.add(Utils.makeBgPath(24, 2));
		result.add(Utils.makeBgPath(24, 3));
		result.add(Utils.makeBgPath(24, 4));
		result.add(Utils.makeBgPath(24, 5));
		result.add(Utils.makeBgPath(24, 6));
		result.add(Utils.makeBgPath(24, 7));
		result.add(Utils.makeBgPath(24, 8));
		result.add(Utils.makeBgPath(24, 9));
		result.add(Utils.makeBgPath(24, 10));
		result.add(Utils.makeBgPath(24, 11));
		result.add(Utils.makeBgPath(24, 12));
		result.add(Utils.makeBgPath(24, 13));
		result.add(Utils.makeBgPath(24, 14));
		result.add(Utils.makeBgPath(24, 15));
		result.add(Utils.makeBgPath(24, 16));
		result.add(Utils.makeBgPath(24, 17));
		result.add(Utils.makeBgPath(24, 18));
		result.add(Utils.makeBgPath(24, 19));
		result.add(Utils.makeBgPath(24, 20));
		result.add(Utils.makeBgPath(24, 21));
		result.add(Utils.makeBgPath(24, 22));
		result.add(Utils.makeBgPath(24, 23));
		result.add(Utils.makeBgPath(24, 24));
		result.add(Utils.makeBgPath(24, 25));
		result.add(Utils.makeBgPath(24, 26));
		result.add(Utils.makeBgPath(24, 27));
		result.add(Utils.makeBgPath(24, 28));
		result.add(Utils.makeBgPath(24, 29));
		result.add(Utils.makeBgPath(24, 30));
		result.add(Utils.makeBgPath(24, 31));
		result.add(Utils.makeBgPath(24, 32));
		result.add(Utils.makeBgPath(24, 33));
		result.add(Utils.makeBgPath(24, 34));
		result.add(Utils.makeBgPath(24, 35));
		result.add(Utils.makeBgPath(24, 36));
		result.add(Utils.makeBgPath(24, 37));
		result.add(Utils.makeBgPath(24, 38));
		result.add(Utils.makeBgPath(24, 39));

		// A new set is built on every call, so a caller can change the set it gets without
		// affecting later calls. Each call also repeats the full string formatting.
		return result;
	}

	/**
	 * Returns a new set of background tile paths with indexX from 0 to 14. Like the ground set,
	 * its entries come from makeBgPath and only match strings built by that method. Checked entry
	 * by entry, none of its paths appears in createReplaceableGroundBitmapPaths, so a tile matches
	 * at most one of the two sets. Some tiles match neither; makeBgPath(0, 28) is an example.
	 */
	static HashSet<String> createReplaceableSeaBitmapPaths() {
		HashSet<String> result = new HashSet<>();
		// Row 0 has a single entry, indexY 31, which is "frw/bg_tiles/01-32.png".
		result.add(Utils.makeBgPath(0, 31));
		result.add(Utils.makeBgPath(1, 29));
		result.add(Utils.makeBgPath(1, 30));
		result.add(Utils.makeBgPath(1, 31));
		result.add(Utils.makeBgPath(1, 32));
		result.add(Utils.makeBgPath(1, 33));
		result.add(Utils.makeBgPath(2, 27));
		result.add(Utils.makeBgPath(2, 28));
		result.add(Utils.makeBgPath(2, 29));
		result.add(Utils.makeBgPath(2, 30));
		result.add(Utils.makeBgPath(2, 31));
		result.add(Utils.makeBgPath(2, 32));
		result.add(Utils.makeBgPath(3, 25));
		result.add(Utils.makeBgPath(3, 26));
		result.add(Utils.makeBgPath(3, 27));
		result.add(Utils.makeBgPath(3, 28));
		result.add(Utils.makeBgPath(3, 29));
		result.add(Utils.makeBgPath(3, 30));
		result.add(Utils.makeBgPath(4, 23));
		result.add(Utils.makeBgPath(4, 24));
		result.add(Utils.makeBgPath(4, 25));
		result.add(Utils.makeBgPath(4, 26));
		result.add(Utils.makeBgPath(4, 27));
		result.add(Utils.makeBgPath(4, 28));
		result.add(Utils.makeBgPath(4, 29));
		result.add(Utils.makeBgPath(4, 30));
		result.add(Utils.makeBgPath(5, 21));
		result.add(Utils.makeBgPath(5, 22));
		result.add(Utils.makeBgPath(5, 23));
		result.add(Utils.makeBgPath(5, 24));
		result.add(Utils.makeBgPath(5, 25));
		result.add(Utils.makeBgPath(5, 26));
		result.add(Utils.makeBgPath(5, 27));
		result.add(Utils.makeBgPath(5, 28));
		result.add(Utils.makeBgPath(6, 19));
		result.add(Utils.makeBgPath(6, 20));
		result.add(Utils.makeBgPath(6, 21));
		result.add(Utils.makeBgPath(6, 22));
		result.add(Utils.makeBgPath(6, 23));
		result.add(Utils.makeBgPath(6, 24));
		result.add(Utils.makeBgPath(6, 25));
		result.add(Utils.makeBgPath(6, 26));
		result.add(Utils.makeBgPath(6, 27));
		result.add(Utils.makeBgPath(7, 17));
		result.add(Utils.makeBgPath(7, 18));
		result.add(Utils.makeBgPath(7, 19));
		result.add(Utils.makeBgPath(7, 20));
		result.add(Utils.makeBgPath(7, 21));
		result.add(Utils.makeBgPath(7, 22));
		result.add(Utils.makeBgPath(7, 23));
		result.add(Utils.makeBgPath(7, 24));
		result.add(Utils.makeBgPath(7, 25));
		result.add(Utils.makeBgPath(7, 26));
		// Row 7 adds indexY 32 and 33 apart from its run from 17 to 26.
		result.add(Utils.makeBgPath(7, 32));
		result.add(Utils.makeBgPath(7, 33));
		result.add(Utils.makeBgPath(8, 15));
		result.add(Utils.makeBgPath(8, 16));
		result.add(Utils.makeBgPath(8, 17));
		result.add(Utils.makeBgPath(8, 18));
		result.add(Utils.makeBgPath(8, 19));
		result.add(Utils.makeBgPath(8, 20));
		result.add(Utils.makeBgPath(8, 21));
		// Row 8 skips indexY 22, and then has a second run from 31 to 35.
		result.add(Utils.makeBgPath(8, 23));
		result.add(Utils.makeBgPath(8, 24));
		result.add(Utils.makeBgPath(8, 25));
		result.add(Utils.makeBgPath(8, 31));
		result.add(Utils.makeBgPath(8, 32));
		result.add(Utils.makeBgPath(8, 33));
		result.add(Utils.makeBgPath(8, 34));
		result.add(Utils.makeBgPath(8, 35));
		result.add(Utils.makeBgPath(9, 15));
		result.add(Utils.makeBgPath(9, 16));
		result.add(Utils.makeBgPath(9, 17));
		result.add(Utils.makeBgPath(9, 18));
		result.add(Utils.makeBgPath(9, 19));
		result.add(Utils.makeBgPath(9, 20));
		// Row 9 has two runs, 15 to 20 and 28 to 36.
		result.add(Utils.makeBgPath(9, 28));
		result.add(Utils.makeBgPath(9, 29));
		result.add(Utils.makeBgPath(9, 30));
		result.add(Utils.makeBgPath(9, 31));
		result.add(Utils.makeBgPath(9, 32));
		result.add(Utils.makeBgPath(9, 33));
		result.add(Utils.makeBgPath(9, 34));
		result.add(Utils.makeBgPath(9, 35));
		result.add(Utils.makeBgPath(9, 36));
		result.add(Utils.makeBgPath(10, 17));
		result.add(Utils.makeBgPath(10, 18));
		result.add(Utils.makeBgPath(10, 19));
		// Row 10 has a gap between indexY 19 and 26.
		result.add(Utils.makeBgPath(10, 26));
		result.add(Utils.makeBgPath(10, 27));
		result.add(Utils.makeBgPath(10, 28));
		result.add(Utils.makeBgPath(10, 29));
		result.add(Utils.makeBgPath(10, 30));
		result.add(Utils.makeBgPath(10, 31));
		result.add(Utils.makeBgPath(10, 32));
		result.add(Utils.makeBgPath(10, 33));
		result.add(Utils.makeBgPath(10, 34));
		result.add(Utils.makeBgPath(11, 24));
		result.add(Utils.makeBgPath(11, 25));
		result.add(Utils.makeBgPath(11, 26));
		result.add(Utils.makeBgPath(11, 27));
		result.add(Utils.makeBgPath(11, 28));
		result.add(Utils.makeBgPath(11, 29));
		result.add(Utils.makeBgPath(11, 30));
		result.add(Utils.makeBgPath(11, 31));
		result.add(Utils.makeBgPath(11, 32));
		result.add(Utils.makeBgPath(12, 23));
		result.add(Utils.makeBgPath(12, 24));
		result.add(Utils.makeBgPath(12, 25));
		result.add(Utils.makeBgPath(12, 26));
		result.add(Utils.makeBgPath(12, 27));
		result.add(Utils.makeBgPath(12, 28));
		result.add(Utils.makeBgPath(12, 29));
		result.add(Utils.makeBgPath(12, 30));
		result.add(Utils.makeBgPath(13, 22));
		result.add(Utils.makeBgPath(13, 23));
		result.add(Utils.makeBgPath(13, 24));
		result.add(Utils.makeBgPath(13, 25));
		result.add(Utils.makeBgPath(13, 26));
		result.add(Utils.makeBgPath(13, 27));
		result.add(Utils.makeBgPath(13, 28));
		// Row 14 ends the set with indexY 24 to 26. Row 14's ground entries start at 29, so the
		// two sets stay apart in this row.
		result.add(Utils.makeBgPath(14, 24));
		result.add(Utils.makeBgPath(14, 25));
		result.add(Utils.makeBgPath(14, 26));

		// Like the ground set, a new set is returned on each call and is not kept anywhere in this
		// class.
		return result;
	}
}
