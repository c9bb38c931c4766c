/*
 * When started, the job registers a NetworkReceiver for connectivity broadcasts on the service
 * context and keeps it until the service is destroyed. The job stays open after start and asks to
 * be rescheduled when stopped.
 */
package com.melrotra.datamanager.free.service;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.melrotra.datamanager.free.receiver.NetworkReceiver;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {
    private BroadcastReceiver networkReceiver = new NetworkReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.i("JOB_SERVICE", "onStartJob: ");
        registerNetworkReceiver();
        // Returning true tells JobDispatcher that work continues, so the job is not finished here
        // and the receiver stays live.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        Log.i("JOB_SERVICE", "onStopJob: ");
        // True requests that the job be retried after the system stops it.
        return true;
    }

    private void registerNetworkReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            // Failures, such as unregistering a receiver that was never registered, are caught and
            // logged.
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkReceiver();
    }
}
