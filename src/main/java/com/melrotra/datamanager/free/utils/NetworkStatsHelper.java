package com.melrotra.datamanager.free.utils;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Received bytes on mobile networks from NetworkStatsManager (usage access and READ_PHONE_STATE
 * needed). A failed query counts as 0.
 */
public class NetworkStatsHelper {

    /** Subscriber of the mobile network; from Android 10 on null, which matches every one. */
    private static String getSubscriberId(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return null;
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
    }

    /** Whole device, from startTime until now. */
    public static long getAllRxBytesMobile(Context context, long startTime) {
        return getRxBytesMobile(context, startTime, System.currentTimeMillis());
    }

    /** Whole device, between startTime and endTime. */
    public static long getRxBytesMobile(Context context, long startTime, long endTime) {
        try {
            NetworkStatsManager manager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
            return manager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, getSubscriberId(context), startTime, endTime).getRxBytes();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** One uid, from startTime until now. */
    public static long getPackageRxBytesMobile(Context context, long startTime, int uid) {
        return getPackageRxBytesMobile(context, startTime, System.currentTimeMillis(), uid);
    }

    /** One uid, between startTime and endTime. */
    public static long getPackageRxBytesMobile(Context context, long startTime, long endTime, int uid) {
        long rxBytes = 0;
        try {
            NetworkStatsManager manager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
            NetworkStats stats = manager.queryDetailsForUid(ConnectivityManager.TYPE_MOBILE, getSubscriberId(context), startTime, endTime, uid);
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket);
                rxBytes += bucket.getRxBytes();
            }
            stats.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rxBytes;
    }
}
