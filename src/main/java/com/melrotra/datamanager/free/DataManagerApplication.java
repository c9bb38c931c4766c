package com.melrotra.datamanager.free;

import android.app.Application;
import android.os.Build;

import app.fenvavia.Firelytic;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.google.firebase.FirebaseApp;
import com.melrotra.datamanager.free.service.MyJobService;
import com.melrotra.datamanager.free.utils.AppPref;
import com.rxconfig.app.RxConfigApp;

import net.valvinex.common.versionchecker.VersionChecker;

/**
 * App start: sets the libraries going, schedules the job that registers NetworkReceiver and keeps
 * the device maker and model for the drawer header.
 */
public class DataManagerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // No developer key was issued for this app: the update server gets an empty one.
        VersionChecker.config(this, new VersionChecker.Options(""));
        Firelytic.init(this);
        FirebaseApp.initializeApp(this);
        RxConfigApp.init(this);
        FirebaseJobDispatcher.schedule(this, MyJobService.class);

        AppPref pref = AppPref.getPref(this);
        pref.setString("manufacturer", Build.MANUFACTURER);
        pref.setString("model", Build.MODEL);
    }
}
