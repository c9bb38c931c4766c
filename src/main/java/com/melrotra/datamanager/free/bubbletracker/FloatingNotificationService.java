/*
 * Floating bubble service that polls every 500 ms for the app in the foreground and shows how much
 * mobile data that app has received since the start of the day. Each tick stores the foreground
 * package in AppPref and reads its mobile receive bytes. It then starts the service again or stops
 * it, depending on the saved tracker flag, the network state and the package. The inflate hooks
 * keep the bubble and panel views, and each tick fills them through displayDataUsage,
 * setIconRunning and initView. The tracker flag in AppPref is shared with BubbleTrackerActivity
 * and with the panel's hide button.
 */
package com.melrotra.datamanager.free.bubbletracker;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.activity.DataManagerActivity;
import com.melrotra.datamanager.free.utils.AppPref;
import com.melrotra.datamanager.free.utils.AppUtils;
import com.melrotra.datamanager.free.utils.NetworkStatsHelper;
import com.melrotra.datamanager.free.utils.PackageManagerHelper;
import com.xlythe.view.floating.FloatingView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

public class FloatingNotificationService extends FloatingView {
    private static final String TAG = "APP_IS_RUNNING";
    private ImageView ivIconApp, ivClose;
    private TextView tvTitleAppRunning, tvContentAppRunning, tvDataUsageAppRunning, btnHideBubble, btnViewMore, tvInactiveDataUsageAppRunning;
    private ImageView ivIconAppRunning, ivInactiveIconAppRunning;
    private ActivityManager activityManager;
    private NetworkInfo wifiNetwork, mobileNetwork;
    /**
     * Byte count for the stored package, kept between ticks. Below Android M it is never assigned
     * and stays 0, so the keep condition in the tick always fails there.
     */
    private long mobileAppUsageData = 0;
    private AppPref appPref;

    /**
     * Makes the delete-mode shutdown in the tick happen at most once per instance.
     */
    private boolean checkEnableFloating = false;
    /**
     * Set once the service is stopped. Its polling goes on only to start the bubble again, and only
     * while the bubble is enabled.
     */
    private boolean destroyed = false;

    /**
     * From Android O on, a service start from outside goes through startForegroundService; older
     * versions use startService.
     */
    public static void startCommand(Context context, String action) {
        Intent intent = new Intent(context, FloatingNotificationService.class);
        intent.setAction(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        }else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Needed by getCurrentPackageName, which the first tick calls 500 ms later.
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        appPref = AppPref.getPref(this);
        try {
            // A Handler made here is bound to the looper of the thread running onCreate, so each
            // tick runs on that same thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(FloatingNotificationService.this, FloatingNotificationService.class);
                    String packageApp = getCurrentPackageName(FloatingNotificationService.this);
                    // Read before the update below, so each tick works on the package stored by
                    // the previous tick. With "a" stored and "b" in front, this tick stores "b"
                    // but still measures and shows "a".
                    String packageAppIsRunning = appPref.getPackageAppIsRunning();
                    checkNetworkConnected(FloatingNotificationService.this);
                    // An empty result leaves the stored package as it is, so the tick goes on with
                    // the last known app.
                    if (!TextUtils.isEmpty(packageApp) && !packageApp.equalsIgnoreCase(packageAppIsRunning)) {
                        appPref.setPackageAppIsRunning(packageApp);
                    }
                    Log.i(TAG, "run: " + packageAppIsRunning);

                    // check data app
                    if (VERSION.SDK_INT >= VERSION_CODES.M) {
                        // The usage is the mobile bytes received by that package's uid, counted
                        // from AppUtils.startOfDay().
                        int uid = PackageManagerHelper.getPackageUid(FloatingNotificationService.this, packageAppIsRunning);
                        mobileAppUsageData = NetworkStatsHelper.getPackageRxBytesMobile(FloatingNotificationService.this, AppUtils.startOfDay(), uid);
                    }

                    // All of these must hold to keep the bubble: tracker on, Wi-Fi missing or not
                    // connected, mobile present and connected, and the package has received mobile
                    // bytes today.
                    if (appPref.isEnableBubbleTracker() && (wifiNetwork == null || !wifiNetwork.isConnected()) && mobileNetwork != null && mobileNetwork.isConnected() && mobileAppUsageData > 0) {
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        // Resolves the default home activity so the launcher's package can be
                        // excluded below.
                        ResolveInfo defaultLauncher = getPackageManager().resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);

                        // The bubble is kept off the launcher and the three fixed packages named
                        // here.
                        if (!defaultLauncher.activityInfo.packageName.equalsIgnoreCase(packageAppIsRunning)
                                && !"com.android.settings".equalsIgnoreCase(packageAppIsRunning)
                                && !"com.android.systemui".equalsIgnoreCase(packageAppIsRunning)
                                && !"com.melrotra.datamanager.free".equalsIgnoreCase(packageAppIsRunning)) {
                            if (VERSION.SDK_INT >= VERSION_CODES.O) {
                                // On a running instance this only delivers another start command;
                                // after onDestroy it creates a new instance.
                                startForegroundService(intent);
                            }else {
                                startService(intent);
                            }
                            // A stopped instance hands the polling on to the one it starts.
                            if (destroyed) return;
                        } else {
                            stopService(intent);
                        }
                    } else {
                        stopService(intent);
                    }

                    // getFileSize turns the byte count into display text, which both bubble forms
                    // show.
                    displayDataUsage(AppUtils.getFileSize(mobileAppUsageData));

                    try {
                        // A NameNotFoundException from either call skips the rest of the view
                        // setup for this tick, but polling still continues.
                        setIconRunning(packageAppIsRunning);
                        initView(packageAppIsRunning);
                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The first time the base class's delete mode is seen, the tracker is switched
                    // off and the service stopped; checkEnableFloating keeps this from repeating.
                    if (mIsInDeleteMode && !checkEnableFloating) {
                        stopService(intent);
                        appPref.setEnableBubbleTracker(false);
                        checkEnableFloating = true;
                    }
                    // A live instance always polls again; a stopped one polls again only while the
                    // flag is true. Example: the hide button stops the service and clears the
                    // flag, so the next tick of that instance is its last.
                    if (!destroyed || appPref.isEnableBubbleTracker()) handler.postDelayed(this, 500);
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The pending tick outlives this call, and this flag tells it the instance is gone.
        destroyed = true;
        super.onDestroy();
    }

    private void checkNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiNetwork = Objects.requireNonNull(connectivityManager).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    }


    /**
     * The icon views stay null until the inflate hooks run, so each one is checked first.
     */
    private void setIconRunning(String packageApp) throws NameNotFoundException {
        if (ivIconAppRunning != null) {
            ivIconAppRunning.setImageDrawable(getPackageManager().getApplicationIcon(packageApp));
        }

        if (ivInactiveIconAppRunning != null) {
            ivInactiveIconAppRunning.setImageDrawable(getPackageManager().getApplicationIcon(packageApp));
        }
    }

    private void displayDataUsage(String dataUsage) {
        if (tvDataUsageAppRunning != null) {
            tvDataUsageAppRunning.setText(dataUsage);
        }
        if (tvInactiveDataUsageAppRunning != null) {
            tvInactiveDataUsageAppRunning.setText(dataUsage);
        }
    }

    private void initView(String packageApp) throws NameNotFoundException {
        if (ivClose != null) {
            // Listeners are set again on every tick, each replacing the one from the tick before.
            ivClose.setOnClickListener(view -> close());
        }

        if (ivIconApp != null) {
            ivIconApp.setImageDrawable(getPackageManager().getApplicationIcon(packageApp));
        }

        if (tvTitleAppRunning != null) {
            // The title shows the same formatted byte count as the bubble.
            tvTitleAppRunning.setText(Html.fromHtml(getString(R.string.text_bubble_tracker_title, AppUtils.getFileSize(mobileAppUsageData))));
        }
        if (tvContentAppRunning != null) {
            // Throws NameNotFoundException for an unknown package, which stops the update before
            // the buttons below are wired.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(packageApp, 0);
            tvContentAppRunning.setText(Html.fromHtml(getString(R.string.text_bubble_tracker_content, getPackageManager().getApplicationLabel(ai))));
        }

        if (btnHideBubble != null) {
            btnHideBubble.setOnClickListener(view -> {
                // Stops the service and clears the flag, which also ends the polling of the
                // stopped instance.
                stopService(new Intent(this, FloatingNotificationService.class));
                appPref.setEnableBubbleTracker(false);
            });
        }

        if (btnViewMore != null) {
            btnViewMore.setOnClickListener(view -> {
                Intent intent = new Intent(this, DataManagerActivity.class);
                // The flag is needed because the activity is started from a service, not from an
                // activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                close();
            });
        }
    }

    @NonNull
    @Override
    protected View inflateButton(@NonNull ViewGroup layout) {
        // The active and inactive bubbles inflate the same layout into separate views, so both
        // sets of fields exist and are updated together.
        View view = getFloatingButtonView(layout);
        ivIconAppRunning = view.findViewById(R.id.iv_icon_app_running);
        tvDataUsageAppRunning = view.findViewById(R.id.tv_data_usage_app_running);
        return view;
    }

    @NonNull
    @Override
    protected View inflateInactiveButton(@NonNull ViewGroup layout) {
        View view = getFloatingButtonView(layout);
        ivInactiveIconAppRunning = view.findViewById(R.id.iv_icon_app_running);
        tvInactiveDataUsageAppRunning = view.findViewById(R.id.tv_data_usage_app_running);
        return view;
    }

    @NonNull
    @Override
    protected View inflateView(@NonNull ViewGroup layout) {
        // The panel views are looked up once here; initView fills them on each tick.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.floating_view_bubble_tracker, layout, false);
        ivClose = view.findViewById(R.id.iv_close);
        ivIconApp = view.findViewById(R.id.iv_icon_app_running);
        tvTitleAppRunning = view.findViewById(R.id.tv_title_dialog_bubble);
        tvContentAppRunning = view.findViewById(R.id.tv_content_dialog_bubble);
        btnHideBubble = view.findViewById(R.id.btn_hide_bubble);
        btnViewMore = view.findViewById(R.id.btn_view_more);
        return view;
    }

    private View getFloatingButtonView(@NonNull ViewGroup layout) {
        return LayoutInflater.from(getContext()).inflate(R.layout.floating_view_icon, layout, false);
    }

    @NonNull
    @Override
    protected Notification createNotification() {
        // The same "bubble_tracker" string passed last here is the channel id the builder below
        // uses.
        AppUtils.createNotificationChannel(this, "bubble", " bubble_tracker_channel", "bubble_tracker");

        // Tapping the notification sends this action string to the service itself.
        final Intent intent = new Intent(this, FloatingNotificationService.class).setAction("com.xlythe.view.floating.OPEN");

        return new NotificationCompat.Builder(this, "bubble_tracker")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Tap to open")
                .setContentIntent(PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setPriority(Notification.PRIORITY_MIN)
                .build();
    }

    private String getCurrentPackageName(Context context) {

        // Up to Lollipop MR1, the top activity of the most recent task gives the package; get(0)
        // needs at least one task in the list.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            ComponentName componentName = taskInfo.get(0).topActivity;
            return componentName.getPackageName();
        }

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // When the process list is missing or has at most one entry, usage stats from the last 10
        // seconds are used instead.
        if (appProcesses == null || appProcesses.size() <= 1) {
            long time = System.currentTimeMillis();
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 10000, time);
            if (usageStatsList != null) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                for (UsageStats usageStats : usageStatsList) {
                    // Keyed by last-used time, so the last key belongs to the most recently used
                    // app. Entries with equal times keep only the later one in the list. Example:
                    // times of t-3000 and t-8000 return the package used at t-3000.
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (!mySortedMap.isEmpty()) {
                    return mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }
        } else {
            Field processStateField = null;
            try {
                // processState is read by reflection. If the field is not found, processStateField
                // stays null, each read below fails into a null state, and no process is picked.
                processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ActivityManager.RunningAppProcessInfo foregroundAppProcess = null;
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // Only foreground processes with a zero reason code are candidates, and the
                    // first one whose state reads 2 is picked.
                    if ((appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                            && (appProcess.importanceReasonCode == 0)) {
                        Integer processState;
                        try {
                            processState = processStateField.getInt(appProcess);
                        }catch(Exception ex) {
                            ex.printStackTrace();
                            processState = null;
                        }
                        if (processState != null
                                && processState == 2) {
                            foregroundAppProcess = appProcess;
                            break;
                        }
                    }
                }
                if (foregroundAppProcess != null) {
                    return foregroundAppProcess.processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Empty when no source gives an answer, and the caller then keeps the package it stored
        // earlier.
        return "";
    }

}
