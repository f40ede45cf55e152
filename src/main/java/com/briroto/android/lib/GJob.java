package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GHandler;

/**
 * A unit of work run by a job queue: onProcess on a worker thread, then onComplete or onAbort
 * (on the handler when useHandler() says so), then onDetach.
 */
interface GJob extends GCommon
{
    void onSchedule(GJobQueue jobQueue, GHandler handler);

    void onDetach();

    void onRetry();

    void onProcess();

    void onAbort();

    void onComplete();

    void reset();

    boolean isAborted();

    void abort();

    boolean useHandler();
}
