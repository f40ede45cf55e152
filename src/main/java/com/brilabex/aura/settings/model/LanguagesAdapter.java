package com.brilabex.aura.settings.model;

import android.content.Context;
import android.text.TextUtils;

/**
 * Flags of the countries that maps and languages belong to.
 */
public class LanguagesAdapter {

    /**
     * The bundled flag drawable of the country ("flg_" and the lower-case ISO code), or 0 when
     * there is none.
     */
    public static int isoCountryCodeToFlagDrawable(Context context, String iso) {
        if (TextUtils.isEmpty(iso)) {
            return 0;
        }
        return context.getResources().getIdentifier("flg_".concat(iso.toLowerCase()), "drawable", context.getPackageName());
    }
}
