// Stand-in for the RxConfig remote-config SDK (com.rxconfig.app.RxConfigApp). There is no server:
// each node is the local preferences file "rxconfig_<node>" (node1 = "rxconfig_node1"), and fetch()
// only stamps the fetch time that mustFetch() checks (12 hours).
package com.rxconfig.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

public final class RxConfigApp {
    private static final long FETCH_INTERVAL = TimeUnit.HOURS.toMillis(12);
    private static RxConfigApp instance;
    private final Context context;

    private RxConfigApp(Context context) {
        this.context = context;
    }

    /** Called once by the app start. */
    public static void init(Context context) {
        instance = new RxConfigApp(context.getApplicationContext());
    }

    public static RxConfigApp get() {
        return instance;
    }

    public static boolean mustFetch() {
        return System.currentTimeMillis() - meta().getLong("fetched", 0) > FETCH_INTERVAL;
    }

    public static void fetch() {
        meta().edit().putLong("fetched", System.currentTimeMillis()).apply();
    }

    public RxConfigNode getNode1() {
        return getNode(context, "node1");
    }

    public static RxConfigNode getNode(Context context, String name) {
        return new RxConfigNode(context.getSharedPreferences("rxconfig_" + name, Context.MODE_PRIVATE));
    }

    private static SharedPreferences meta() {
        return instance.context.getSharedPreferences("rxconfig", Context.MODE_PRIVATE);
    }
}
