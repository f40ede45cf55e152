package com.brilabex.aura.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Navigate to a photo: the user picks a photo, and the place where it was taken (its GPS
 * metadata) becomes the destination.
 */
public class NavigateToPhotoHelper {

    public static final int REQUEST_CODE_CHOOSE_PHOTO = 4711;

    /**
     * Opens the gallery; the picked photo comes back to the fragment's onActivityResult with
     * REQUEST_CODE_CHOOSE_PHOTO.
     */
    public static void choosePhoto(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            fragment.startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * The place where the photo was taken, as "latitude,longitude" in degrees, or null when the
     * photo can't be read or carries no location.
     */
    public static String handlePhotoChosen(Context context, Uri dataUri) {
        if (context == null || dataUri == null) {
            return null;
        }
        InputStream stream = null;
        try {
            stream = context.getContentResolver().openInputStream(dataUri);
            if (stream == null) {
                return null;
            }
            float[] latLong = new float[2];
            if (!new ExifInterface(stream).getLatLong(latLong)) {
                return null;
            }
            return String.format(Locale.US, "%.6f,%.6f", latLong[0], latLong[1]);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
