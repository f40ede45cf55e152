// Stand-in for Firebase JobDispatcher's JobParameters (com.firebase.jobdispatcher), written from
// its callers: what a JobService is handed when its job runs (the Job itself here).
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
