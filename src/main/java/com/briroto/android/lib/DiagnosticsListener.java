package com.briroto.android.lib;

/**
 * Told how a diagnostics upload ended and when the user changes.
 */
interface DiagnosticsListener
{
    void onSendFinished(DiagnosticsBatch batch);

    void onSendAborted(DiagnosticsBatch batch);

    void onUserChanged(String userId);
}
