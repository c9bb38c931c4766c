/*
 * Keeps a foreground notification with today's mobile data total and, once per second, re-reads
 * usage and compares it against the warning and limit thresholds held in AppPref. onCreate posts
 * the foreground notification and schedules runnable, which reposts itself until onDestroy removes
 * it; runnable writes the usage fields that createNotification reads. Crossing a limit clears the
 * "other" preferences file, sets whitelist_other and reloads DataService. At 00:00 of a daily or
 * monthly reset day, whitelist_other is cleared and DataService is reloaded again.
 */
package com.melrotra.datamanager.free.service;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.activity.DataManagerActivity;
import com.melrotra.datamanager.free.activity.DataUsageLimitActivity;
import com.melrotra.datamanager.free.activity.DataWarningDailyActivity;
import com.melrotra.datamanager.free.activity.DataWarningMonthlyActivity;
import com.melrotra.datamanager.free.activity.HomeActivity;
import com.melrotra.datamanager.free.utils.AppPref;
import com.melrotra.datamanager.free.utils.AppUtils;
import com.melrotra.datamanager.free.utils.NetworkStatsHelper;

import java.util.Calendar;
import java.util.Objects;

public class DataUsageService extends Service {
    private NotificationManager notificationManager;
    /**
     * One id for startForeground and notify, so each refresh replaces the foreground notification
     * instead of adding another.
     */
    private int NOTIFY_ID = 1337;
    /**
     * Values from getAllRxBytesMobile, the daily one shown in the notification; both stay 0 until
     * the permissions checked in runnable are granted, and the monthly value changes only while
     * monthly mode is on.
     */
    private long allMobileDataUsageMonthly = 0L;
    private long allMobileDataUsageDaily = 0L;

    private AppPref appPref;
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        appPref = AppPref.getPref(this);
        // The foreground notification is posted on creation, before the first usage read, so it
        // shows the size for 0 until runnable updates it.
        startForegroundService();

        try {
            handler = new Handler();
            // The first tick runs one second after creation; runnable then keeps the one-second
            // cadence itself.
            handler.postDelayed(runnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundService();
        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, which this method never reads.
        return Service.START_STICKY;
    }

    private void startForegroundService() {
        startForeground(NOTIFY_ID, createNotification());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Without removing runnable, it would keep reposting itself and touching the
            // notification after the service is gone.
            handler.removeCallbacks(runnable);
        }
    }

    // Checks whether usage access has been granted to the app
    private boolean checkForPermission(Context context) {
        // Below M no usage-access check is made here, and access counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean granted = false;
        try {
            AppOpsManager appOps = Objects.requireNonNull((AppOpsManager)
                    context.getSystemService(Context.APP_OPS_SERVICE));
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
            // MODE_DEFAULT leaves the decision to the PACKAGE_USAGE_STATS permission grant, so
            // that is checked instead; any other mode counts as granted only when it is
            // MODE_ALLOWED.
            if (mode == AppOpsManager.MODE_DEFAULT) {
                granted = (checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
            } else {
                granted = (mode == AppOpsManager.MODE_ALLOWED);
            }
        } catch (Exception e) {
            // A failure, such as a null AppOpsManager, leaves granted false.
            e.printStackTrace();
        }
        return granted;
    }


    /**
     * One polling tick: refresh usage, refresh the notification, check the four thresholds, handle
     * midnight resets, then repost itself.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            SharedPreferences prefs_reload = PreferenceManager.getDefaultSharedPreferences(DataUsageService.this);
            SharedPreferences.Editor edit = prefs_reload.edit();

            boolean monthly = appPref.getMonthly();
            int permission = ContextCompat.checkSelfPermission(DataUsageService.this, Manifest.permission.READ_PHONE_STATE);
            // Usage is read only with READ_PHONE_STATE, on M or later and with usage access;
            // otherwise the fields keep their previous values.
            if (permission == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkForPermission(DataUsageService.this)) {
                        allMobileDataUsageDaily = NetworkStatsHelper.getAllRxBytesMobile(DataUsageService.this, AppUtils.startOfDay());
                        if (monthly) {
                            //View StartDay Of Month type Sharedprefrence
                            int month_date = appPref.getStartDayOfMonth();
                            allMobileDataUsageMonthly = NetworkStatsHelper.getAllRxBytesMobile(DataUsageService.this, AppUtils.startOfMonth(month_date));
                        }
                    }
                }
            }
            notificationManager.notify(NOTIFY_ID, createNotification());

            //View Data Warning Monthly Prefrence
            long show_dataWarningValueMonthly = appPref.getDataWarningMonthly();
            boolean show_dataWarningEnabledMonthly = appPref.isEnabledDataWarningMonthly();
            // Each alert fires once: after it shows, its Change flag is set false, so later ticks
            // skip it until that flag is set true again. Example: threshold 500, monthly total 520
            // and HomeActivity.enabled true opens the warning screen on this tick only.
            if (appPref.isDataWarningMonthlyChange() && show_dataWarningEnabledMonthly) {
                if (show_dataWarningValueMonthly > 0) {
                    if (HomeActivity.enabled && allMobileDataUsageMonthly >= show_dataWarningValueMonthly) {
                        //show data warning Alert
                        Intent myIntent = new Intent(DataUsageService.this, DataWarningMonthlyActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
                        // context.
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myIntent);
                        appPref.setShowDataWarningMonthly(true);
                        appPref.setDataWarningMonthlyChange(false);
                    }
                }
            }

            //View Data limit Monthly Prefrence
            long show_dataLimitValueMonthly = appPref.getDataLimitMonthly();
            boolean show_dataLimitEnabledMonthly = appPref.isEnabledDataLimitMonthly();
            if (appPref.isDataLimitMonthlyChange() && show_dataLimitEnabledMonthly) {
                if (show_dataLimitValueMonthly > 0) {
                    if (HomeActivity.enabled && allMobileDataUsageMonthly >= show_dataLimitValueMonthly) {
                        //show data limit Alert
                        getSharedPreferences("other", MODE_PRIVATE).edit().clear().apply();
                        edit.putBoolean("whitelist_other", true).apply();

                        DataService.reload(DataUsageService.this, false);
                        Intent myIntent = new Intent(DataUsageService.this, DataUsageLimitActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myIntent);

                        appPref.setDataLimitMonthlyChange(false);
                        appPref.setShowDataLimitMonthly(true);
                    }
                }
            }

            //View Data Warning Prefrence
            long show_dataWarningValueDaily = appPref.getDataWarningDaily();
            boolean show_dataWarningEnabledDaily = appPref.isEnabledDataWarningDaily();
            // The daily checks mirror the monthly ones but compare against the daily total,
            // counted from AppUtils.startOfDay.
            if (appPref.isDataWarningDailyChange() && show_dataWarningEnabledDaily) {
                if (show_dataWarningValueDaily > 0) {
                    if (HomeActivity.enabled && allMobileDataUsageDaily >= show_dataWarningValueDaily) {
                        //show data warning Alert
                        Intent myIntent = new Intent(DataUsageService.this, DataWarningDailyActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myIntent);
                        appPref.setShowDataWarningDaily(true);
                        appPref.setDataWarningDailyChange(false);
                    }
                }
            }

            //View Data limit Prefrence
            long show_dataLimitValueDaily = appPref.getDataLimitDaily();
            boolean show_dataLimitEnabledDaily = appPref.isEnabledDataLimitDaily();
            // Reaching the daily limit takes the same steps as the monthly limit: clear other, set
            // whitelist_other, reload, show DataUsageLimitActivity.
            if (appPref.isDataLimitDailyChange() && show_dataLimitEnabledDaily) {
                if (show_dataLimitValueDaily > 0) {
                    if (HomeActivity.enabled && allMobileDataUsageDaily >= show_dataLimitValueDaily) {
                        //show data limit Alert
                        getSharedPreferences("other", MODE_PRIVATE).edit().clear().apply();
                        edit.putBoolean("whitelist_other", true).apply();

                        DataService.reload(DataUsageService.this, false);
                        Intent myIntent = new Intent(DataUsageService.this, DataUsageLimitActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myIntent);

                        appPref.setDataLimitDailyChange(false);
                        appPref.setShowDataLimitDaily(true);
                    }
                }
            }

            // Midnight reset: daily mode clears whitelist_other at 00:00 each day and reloads
            // DataService.
            if (show_dataLimitEnabledDaily || show_dataWarningEnabledDaily) {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                // 00 is just the int 0. Since the tick runs every second, this branch repeats on
                // each tick during the minute 00:00.
                if (hour == 00 && minute == 00) {
                    edit.putBoolean("whitelist_other", false).apply();
                    DataService.reload(DataUsageService.this, false);
                }
            }
            // Monthly mode does the same reset, but only on the start day checked below.
            if (show_dataLimitEnabledMonthly || show_dataWarningEnabledMonthly) {
                int month_date = appPref.getStartDayOfMonth();
                Calendar calendar = Calendar.getInstance();
                int date = calendar.get(Calendar.DATE);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // The monthly reset happens only on the start day; for example, start day 15
                // resets at 00:00 on the 15th. Months without that date reset on their last day.
                if (date == Math.min(month_date, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))) {

                    if (hour == 00 && minute == 00) {
                        edit.putBoolean("whitelist_other", false).apply();
                        DataService.reload(DataUsageService.this, false);
                    }
                }
            }
            // Reposting is the last step, so an exception thrown earlier in this tick ends the
            // polling loop.
            handler.postDelayed(this, 1000);
        }
    };


    // Builds the foreground notification showing today's mobile data usage
    private Notification createNotification() {
        // The channel is created before each build, so the notify_network channel exists on the
        // first post.
        AppUtils.createNotificationChannel(this, "network", "network_channel", "notify_network");
        // FLAG_CANCEL_CURRENT replaces the previous PendingIntent on every rebuild, which happens
        // each second from runnable.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(getApplicationContext(), DataManagerActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        return new NotificationCompat.Builder(this, "notify_network")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(getString(R.string.text_content_noti) + " " + AppUtils.getFileSize(allMobileDataUsageDaily))
                .setContentIntent(pendingIntent).build();
    }
}
