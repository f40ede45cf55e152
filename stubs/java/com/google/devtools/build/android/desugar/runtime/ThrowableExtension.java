// Stand-in for the desugar runtime's ThrowableExtension, written from its callers
// (OfflineHomeActivity, SSLNetworking, ToggleViewGroup): on this JVM Throwable has everything, so
// the call goes straight to it.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
