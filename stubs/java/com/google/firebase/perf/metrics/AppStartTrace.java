// Stand-in for Firebase Performance Monitoring's app start trace, written from its callers
// (OfflineHomeActivity, OnlineBaseDataActivity): the launcher activity's times are not recorded.
package com.google.firebase.perf.metrics;

public final class AppStartTrace {
    private AppStartTrace() {
    }

    public static void setLauncherActivityOnCreateTime(String activity) {
    }

    public static void setLauncherActivityOnStartTime(String activity) {
    }

    public static void setLauncherActivityOnResumeTime(String activity) {
    }
}
