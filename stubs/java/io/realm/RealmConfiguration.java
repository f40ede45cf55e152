// Stand-in for Realm's io.realm.RealmConfiguration: which Realm (file path) an instance opens.
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {

    private static final String DEFAULT_REALM_NAME = "default.realm";

    private final String mPath;

    private RealmConfiguration(String path) {
        mPath = path;
    }

    String getPath() {
        return mPath;
    }

    public static class Builder {

        private final File mDirectory;

        public Builder() {
            Context context = BaseRealm.applicationContext;
            if (context == null) {
                throw new IllegalStateException("Call Realm.init(Context) before creating a RealmConfiguration");
            }
            mDirectory = context.getFilesDir();
        }

        /**
         * The stand-in keeps no schema versions, so there is never a migration to need.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(mDirectory, DEFAULT_REALM_NAME).getAbsolutePath());
        }
    }
}
