package com.brilabex.aura.helper;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * The app's toasts.
 */
public class SToast {

    public static Toast makeText(Context context, @StringRes int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
