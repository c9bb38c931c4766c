/*
 * Keeps mobile usage rows in a static list and serves NetworkStatsManager queries from it. install
 * must run first: it clears rows from earlier tests and registers a proxy binder under "netstats"
 * so the manager can be created. add appends rows; ShadowManager then sums or collects the rows
 * that match a query, and ShadowStats hands the collected buckets out in order.
 */
package com.melrotra.datamanager.free;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.net.INetworkStatsService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The test host's mobile data usage. Robolectric has no NETWORK_STATS_SERVICE: install() registers
 * one, and the shadows below answer NetworkStatsManager's queries from the usage a test adds.
 * Use with @Config(shadows = {MobileUsage.ShadowManager.class, MobileUsage.ShadowStats.class}).
 */
public final class MobileUsage {
    /**
     * Each row is a long[3], so a uid is stored as a long.
     */
    private static final List<long[]> USAGE = new ArrayList<>(); // {uid, time, rxBytes}

    public static void install() {
        USAGE.clear();
        INetworkStatsService service = (INetworkStatsService) Proxy.newProxyInstance(
                MobileUsage.class.getClassLoader(), new Class<?>[]{INetworkStatsService.class}, (p, m, a) -> null);
        ShadowServiceManager.addBinderService("netstats", INetworkStatsService.class, service);
    }

    /** Mobile bytes received by uid at time. */
    public static void add(int uid, long time, long rxBytes) {
        USAGE.add(new long[]{uid, time, rxBytes});
    }

    private static NetworkStats.Bucket bucket(long rxBytes) {
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        // Bucket has no setter, so the private field is set by reflection; every other counter
        // stays 0.
        ReflectionHelpers.setField(bucket, "mRxBytes", rxBytes);
        return bucket;
    }

    @Implements(NetworkStatsManager.class)
    public static class ShadowManager {
        @Implementation
        protected NetworkStats.Bucket querySummaryForDevice(int type, String subscriberId, long start, long end) {
            long sum = 0;
            // The window includes start and excludes end: a row at time t counts when start <= t <
            // end, so with end = 1000 a row at 1000 is left out.
            for (long[] u : USAGE) if (u[1] >= start && u[1] < end) sum += u[2];
            return bucket(sum);
        }

        @Implementation
        protected NetworkStats queryDetailsForUid(int type, String subscriberId, long start, long end, int uid) {
            NetworkStats stats = ReflectionHelpers.callConstructor(NetworkStats.class);
            // Shadow.extract returns the ShadowStats of this NetworkStats object, whose list is
            // then filled in add order.
            List<NetworkStats.Bucket> buckets = ((ShadowStats) org.robolectric.shadow.api.Shadow.extract(stats)).buckets;
            for (long[] u : USAGE) if (u[0] == uid && u[1] >= start && u[1] < end) buckets.add(bucket(u[2]));
            return stats;
        }
    }

    @Implements(NetworkStats.class)
    public static class ShadowStats {
        final List<NetworkStats.Bucket> buckets = new ArrayList<>();

        @Implementation
        protected boolean hasNextBucket() {
            return !buckets.isEmpty();
        }

        @Implementation
        protected boolean getNextBucket(NetworkStats.Bucket into) {
            Iterator<NetworkStats.Bucket> it = buckets.iterator();
            // Takes the first bucket in the list, copies its received bytes into the caller's
            // bucket and removes it, so buckets come out in the order they were added and
            // hasNextBucket turns false after the last one.
            ReflectionHelpers.setField(into, "mRxBytes", it.next().getRxBytes());
            it.remove();
            return true;
        }

        @Implementation
        protected void close() {
        }
    }
}
