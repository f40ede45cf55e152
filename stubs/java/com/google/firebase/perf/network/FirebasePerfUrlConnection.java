// Stand-in for Firebase Performance's FirebasePerfUrlConnection (com.google.firebase.perf.network),
// written from its callers: hands the connection back as it is; nothing is measured or recorded.
package com.google.firebase.perf.network;

import java.net.URLConnection;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
