package com.briroto.android.lib;

/**
 * Specialization of Job that sends diagnostics stored in local storage.
 *
 */
class DiagnosticsSendJob extends RetryableJob
{
    /**
     * The batch is handed to RetryableJob, which drives sending and retries.
     */
    public DiagnosticsSendJob(GBrirotoPrivate briroto, DiagnosticsBatch batch)
    {
        // Initialize ourselves in our default state
        super(briroto, batch);
    }

    /**
     * Post-processing.
     */
    @Override
    public void onComplete()
    {
        // Pass on to parent
        super.onComplete();

        // Give up after repeated failures
        if (!isSucceeded() && (_failures > 1))
        {
            // After more than one failure, the batch is aborted and diagnostics are turned off
            // globally.
            abort();
            DiagnosticsSwitch.setEnabled(false);
        }
    }
}
