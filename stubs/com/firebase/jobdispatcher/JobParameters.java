// Stand-in for Firebase JobDispatcher's JobParameters (com.firebase.jobdispatcher.JobParameters): one
// per run of a job; the app reads nothing from it.
package com.firebase.jobdispatcher;

public final class JobParameters {
}
