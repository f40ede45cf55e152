package com.briroto.android.lib;

/**
 * Process-wide switch for sending diagnostics; turned off after uploads keep failing.
 */
class DiagnosticsSwitch
{
    private static volatile boolean _enabled = true;

    public static void setEnabled(boolean enabled)
    {
        _enabled = enabled;
    }

    public static boolean isEnabled()
    {
        return _enabled;
    }
}
