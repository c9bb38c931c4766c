// Stand-in for Firebase JobDispatcher's JobService (com.firebase.jobdispatcher.JobService): a
// started Service; each start runs onStartJob; a job still running (onStartJob returned true) gets
// onStopJob when the service is destroyed. A job that is done (false) stops the service.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    private JobParameters runningJob;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobParameters job = new JobParameters();
        if (onStartJob(job)) {
            runningJob = job;
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (runningJob != null) onStopJob(runningJob);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
