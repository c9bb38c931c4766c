/*
 * Reacts to connectivity changes by switching the data service to match the network type: mobile
 * data sets enabled and starts DataService, while Wi-Fi shows a toast, clears enabled and stops
 * DataService. Broadcasts are ignored until the policy is accepted. Only a change of type since
 * the last broadcast to the same instance acts, so repeated broadcasts for one network do nothing.
 * Losing all networks shows a no-internet toast once and resets the remembered type.
 */
package com.melrotra.datamanager.free.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.calrevel.splashad.SplashAdUtils;
import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.service.DataService;

public class NetworkReceiver extends BroadcastReceiver {

    public static final String ACTION_SCAN = "network_receiver_action_scan";

    /**
     * -1 means no network seen; the field is per instance, so change detection only spans
     * broadcasts delivered to this same receiver object.
     */
    private int lastNetworkType = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The sticky replay of the last connectivity state at registration is skipped, so
            // registering does not toggle the service.
            if (isInitialStickyBroadcast()) {
                return;
            }
            if (!SplashAdUtils.getInstance(context).isPolicyAccepted()) {
                return;
            }
            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // Other types, such as Ethernet, fall through the switch but still update
                // lastNetworkType.
                if (networkInfo.getType() != lastNetworkType) {
                    switch (networkInfo.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                            preferences.edit().putBoolean("enabled", true).apply();
                            DataService.start(context);
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            showToast(context, context.getString(R.string.text_toast_use_wifi));
                            preferences.edit().putBoolean("enabled", false).apply();
                            DataService.stop(context, false);
                            break;
                    }
                    lastNetworkType = networkInfo.getType();
                }
            } else {
                // Example: Wi-Fi, then no network, shows the toast and sets -1; a second null
                // broadcast stays silent, and reconnecting to Wi-Fi acts again.
                if (lastNetworkType != -1) {
                    showToast(context, context.getString(R.string.text_toast_no_internet));
                }
                lastNetworkType = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // A text toast may have no view (targetSdk 30+): it is shown unstyled then.
        if (toast.getView() == null) {
            toast.show();
            return;
        }
        TextView v = toast.getView().findViewById(android.R.id.message);
        v.setTextSize(20);
        v.setTextColor(Color.WHITE);
        v.setGravity(Gravity.CENTER);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }

}
