/*
 * A singleton error reporter, created by init only when Debug has signal handlers enabled, sends
 * each stack trace passed to handle to the debug log and an error report, and logs a "crash" event
 * on an attached diagnostics manager if one is set. The static set and clear methods change the
 * manager reference under a shared mutex. A handling flag drops any nested report that arrives
 * while one is in progress.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.ErrorReporterBase;
import com.briroto.android.hal.GMutex;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

class CrashReporter extends ErrorReporterBase {

    public static void init() {
        // Repeated calls keep the first instance, and nothing is created while signal handlers are
        // disabled.
        if ((_instance == null) && Debug.areSignalHandlersEnabled()) {
            _instance = new CrashReporter();
        }
    }

    public static void setDiagnosticsManager(GDiagnosticsManager diagnostics) {
        if (_instance != null) {
            _lock.block();
            try {
                // The first manager attached stays until clearDiagnosticsManager releases it, so
                // later managers are ignored.
                if (_instance.diagnosticsManager == null) {
                    _instance.diagnosticsManager = diagnostics;
                }
            }
            catch (Exception e) {
                Debug.ex(e, false);
            }
            _lock.unblock();
        }
    } 

    public static void clearDiagnosticsManager(GDiagnosticsManager diagnostics) {
        if (_instance != null) {
            _lock.block();
            try {
                // The manager is cleared only when the caller passes the instance currently
                // attached, so an older caller cannot detach a newer manager.
                if (_instance.diagnosticsManager == diagnostics) {
                    _instance.diagnosticsManager = null;
                }
            }
            catch (Exception e) {
                Debug.ex(e, false);
            }
            _lock.unblock();
        }
    } 

    public CrashReporter() { /* handling = false (inline) */ }

    @Override
    public void handle(String stackTrace) {
        if (!handling) {
            // Remember it.
            handling = true;

            // Send it.
            try {
                // Hit the debug log.
                Debug.ex(stackTrace, false);

                // Send off report
                Debug.reportError(stackTrace, Helpers.staticString("err"), true);

                // Let any available diagnostics manager know about it.
                if (diagnosticsManager != null) {
                    diagnosticsManager.logEvent(Helpers.staticString("crash"));
                }
            }
            catch (Exception ex) {
                // Log and swallow it
                Debug.ex(ex, true);
            }

            // Forget it.
            handling = false;
        }
    }

    private boolean handling = false;
    private GDiagnosticsManager diagnosticsManager;

    private static CrashReporter _instance;
    private static GMutex _lock = HalFactory.createMutex();
}
