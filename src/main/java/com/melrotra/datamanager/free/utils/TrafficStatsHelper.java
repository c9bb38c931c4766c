package com.melrotra.datamanager.free.utils;

import android.net.TrafficStats;

/** Mobile byte counts since boot, for devices without NetworkStatsManager (before API 23). */
public class TrafficStatsHelper {
    public static long getAllMobileRxBytes() {
        return TrafficStats.getMobileRxBytes();
    }
}
