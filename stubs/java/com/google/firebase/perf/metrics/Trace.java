// Stand-in for Firebase Performance Monitoring's custom trace, written from its caller
// OfflineHomeActivity: it measures and sends nothing.
package com.google.firebase.perf.metrics;

public class Trace {
    public Trace(String name) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void incrementCounter(String counterName) {
    }
}
