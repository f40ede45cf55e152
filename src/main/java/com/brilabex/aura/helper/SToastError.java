package com.brilabex.aura.helper;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

/**
 * A toast for errors: white text on the error colour.
 */
public class SToastError {

    public static Toast makeText(Context context, @StringRes int resId, int duration) {
        Context appContext = context.getApplicationContext();
        TextView textView = new TextView(appContext);
        int padding = (int) UiUtils.dpToPixels(appContext.getResources(), 12);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(ContextCompat.getColor(appContext, R.color.core_toast_error_text));
        textView.setBackgroundColor(ContextCompat.getColor(appContext, R.color.core_toast_error_background));
        textView.setText(resId);

        Toast toast = new Toast(appContext);
        toast.setDuration(duration);
        toast.setView(textView);
        return toast;
    }
}
