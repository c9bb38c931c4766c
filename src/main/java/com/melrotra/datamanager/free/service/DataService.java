package com.melrotra.datamanager.free.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.melrotra.datamanager.free.activity.DataManagerActivity;
import com.melrotra.datamanager.free.utils.Util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sinkhole VPN: on a metered network the apps blocked on mobile are routed into a tun interface
 * that is never read, so their mobile data goes nowhere; every other app is left outside it.
 */
public class DataService extends VpnService {
    private static final String TAG = "DataSaver.Service";
    private static final String ACTION_SCREEN_OFF_DELAYED = "com.melrotra.datamanager.free.SCREEN_OFF_DELAYED";
    private static final String EXTRA_COMMAND = "Command";
    private static final String EXTRA_INTERACTIVE = "Interactive";
    private static final String EXTRA_TEMPORARY = "Temporary";

    private enum Command {start, reload, stop}

    /**
     * Commands and screen changes run one at a time on this thread.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    volatile boolean last_interactive;
    /**
     * ScreenReceiver posts 1 (interactive) or 2 here; this service keeps no traffic stats, so the
     * messages are let go.
     */
    final Handler statsHandler = new Handler(Looper.getMainLooper());

    private ScreenReceiver screenReceiver;
    private ParcelFileDescriptor vpn;

    public static void start(Context context) {
        context.startService(new Intent(context, DataService.class).putExtra(EXTRA_COMMAND, Command.start));
    }

    /**
     * With temporary only the VPN is closed and the service keeps running.
     */
    public static void stop(Context context, boolean temporary) {
        context.startService(new Intent(context, DataService.class)
                .putExtra(EXTRA_COMMAND, Command.stop).putExtra(EXTRA_TEMPORARY, temporary));
    }

    /**
     * Rebuilds the VPN from the current rules, only while the saver is enabled.
     */
    public static void reload(Context context, boolean interactive) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enabled", false))
            context.startService(new Intent(context, DataService.class)
                    .putExtra(EXTRA_COMMAND, Command.reload).putExtra(EXTRA_INTERACTIVE, interactive));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        last_interactive = Util.isInteractive(this);
        screenReceiver = new ScreenReceiver(this);
        IntentFilter ifScreen = new IntentFilter();
        ifScreen.addAction(Intent.ACTION_SCREEN_ON);
        ifScreen.addAction(Intent.ACTION_SCREEN_OFF);
        ifScreen.addAction(ACTION_SCREEN_OFF_DELAYED);
        registerReceiver(screenReceiver, ifScreen);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system (or always-on) brings no command: the VPN is built again.
        Command cmd = intent == null ? null : (Command) intent.getSerializableExtra(EXTRA_COMMAND);
        boolean interactive = intent != null && intent.getBooleanExtra(EXTRA_INTERACTIVE, false);
        boolean temporary = intent != null && intent.getBooleanExtra(EXTRA_TEMPORARY, false);
        executor.submit(() -> {
            Log.i(TAG, "Command " + cmd + " interactive=" + interactive + " temporary=" + temporary);
            if (cmd == Command.stop) {
                closeVpn();
                if (!temporary)
                    stopSelf();
            } else
                rebuild(interactive);
        });
        return START_STICKY;
    }

    private void rebuild(boolean interactive) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences other = getSharedPreferences("other", MODE_PRIVATE);
        SharedPreferences screen_other = getSharedPreferences("screen_other", MODE_PRIVATE);
        boolean other_default = prefs.getBoolean("whitelist_other", false);
        boolean screen_default = prefs.getBoolean("screen_other", false);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        boolean connected = ni != null && ni.isConnected();
        boolean metered = connected && cm.isActiveNetworkMetered();

        // A uid goes into the VPN when any of its packages is blocked, so related packages
        // (sharing the uid) follow it; the app itself always stays outside.
        List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(0);
        Set<Integer> blocked = new HashSet<>();
        boolean screen_rule = false;
        for (ApplicationInfo app : apps)
            if (!app.packageName.equals(getPackageName()) && other.getBoolean(app.packageName, other_default)) {
                boolean screen = screen_other.getBoolean(app.packageName, screen_default);
                screen_rule = screen_rule || screen;
                if (!(screen && last_interactive))
                    blocked.add(app.uid);
            }

        // A screen change alters nothing when no blocked app is allowed while the screen is on.
        if (interactive && !screen_rule)
            return;

        ParcelFileDescriptor prev = vpn;
        vpn = null;
        if (metered && !blocked.isEmpty())
            try {
                Builder builder = new Builder();
                builder.addAddress("10.1.10.1", 32);
                builder.addAddress("fd00:1:fd00:1:fd00:1:fd00:1", 128);
                builder.addRoute("0.0.0.0", 0);
                builder.addRoute("::", 0);
                for (ApplicationInfo app : apps)
                    if (!blocked.contains(app.uid))
                        builder.addDisallowedApplication(app.packageName);
                // Null when the VPN consent was withdrawn
                vpn = builder.establish();
                Log.i(TAG, "VPN for " + blocked.size() + " uids: " + vpn);
            } catch (Throwable ex) {
                Log.e(TAG, ex.toString() + "\n" + Log.getStackTraceString(ex));
            }
        close(prev);

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(DataManagerActivity.ACTION_RULES_CHANGED)
                .putExtra(DataManagerActivity.EXTRA_CONNECTED, connected)
                .putExtra(DataManagerActivity.EXTRA_METERED, metered));
    }

    private void closeVpn() {
        close(vpn);
        vpn = null;
    }

    private static void close(ParcelFileDescriptor pfd) {
        try {
            if (pfd != null)
                pfd.close();
        } catch (Throwable ex) {
            Log.e(TAG, ex.toString());
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        executor.submit(this::closeVpn);
        executor.shutdown();
        super.onDestroy();
    }
}
