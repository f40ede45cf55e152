/*
 * Sets up the default Realm configuration and returns instances, sending errors to crash logging
 * instead of throwing them. getRealm retries once after initialising with the application context,
 * and returns null if that also fails, so callers must check for null.
 */
package com.brilabex.aura.utils;

import android.content.Context;

import com.brilabex.aura.helper.CrashlyticsHelper;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmUtils {

    public static void initRealm(Context ctx)
    {
        try {
            Realm.init(ctx);
            RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                    .deleteRealmIfMigrationNeeded()
                    .build();
            Realm.setDefaultConfiguration(realmConfiguration);
        } catch (Throwable e) {
            CrashlyticsHelper.logException("Realm", "Cannot link realm", e);
        }
    }

    public static Realm getRealm(Context ctx)
    {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
        } catch (Throwable fuckYouTooAndroid) {
            // Realm may not be initialized yet; retry once after initializing with the application context
            CrashlyticsHelper.logException("Realm", "Cannot get realm instance", fuckYouTooAndroid);
            if (ctx != null) {
                try {
                    RealmUtils.initRealm(ctx.getApplicationContext());
                    realm = Realm.getDefaultInstance();
                } catch (Throwable e) {
                    // ignore
                }
            }
        }

        // Null when both attempts failed, or when the first failed and ctx is null.
        return realm;
    }
}
