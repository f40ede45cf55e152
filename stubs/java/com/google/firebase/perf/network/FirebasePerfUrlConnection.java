// Stand-in for Firebase Performance Monitoring's network instrumentation, written from its caller
// com.brilabex.traffic.utils.sender.AzureSender: the connection is handed back as it is.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
