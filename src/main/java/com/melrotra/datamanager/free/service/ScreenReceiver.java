/*
 * Handles screen on/off and its own delayed screen-off broadcast for DataService, doing the work
 * on the service's executor. Screen on, or a zero delay, reloads the service at once. Screen off
 * with a delay in minutes schedules a wake-up alarm that fires the delayed action, which then
 * reloads. Each pass updates last_interactive and sends statsHandler message 1 or 2 from the
 * current interactive state.
 */
package com.melrotra.datamanager.free.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.melrotra.datamanager.free.utils.Util;

import java.util.Date;

class ScreenReceiver extends BroadcastReceiver {
    private static final String TAG = "DataSaver.Service";
    private static final String ACTION_SCREEN_OFF_DELAYED = "com.melrotra.datamanager.free.SCREEN_OFF_DELAYED";

    final DataService service;

    ScreenReceiver(DataService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.i(TAG, "Received " + intent);
        Util.logExtras(intent);

        service.executor.submit(() -> {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarm = new Intent(ACTION_SCREEN_OFF_DELAYED);
            alarm.setPackage(context.getPackageName());
            // Request code 0 and the same action make this PendingIntent match any earlier one, so
            // cancel drops a pending delayed alarm before each event is handled.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(pi);

            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);

                // delay is in minutes: a screen_delay of "5" schedules the alarm 5 * 60 * 1000 =
                // 300000 ms ahead, and the long literal keeps the product from overflowing int.
                int delay = 0;
                try {
                    // A missing or non-numeric screen_delay falls back to 0, meaning reload
                    // immediately.
                    delay = Integer.parseInt(prefs.getString("screen_delay", "0"));
                } catch (NumberFormatException ignored) {
                }

                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) || delay == 0) {
                    service.last_interactive = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                    DataService.reload(service, true);
                } else if (ACTION_SCREEN_OFF_DELAYED.equals(intent.getAction())) {
                    // The action here is the delayed one, never screen on, so last_interactive
                    // becomes false.
                    service.last_interactive = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                    DataService.reload(service, true);
                } else {
                    // Screen went off: reload only after the configured delay
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                        am.set(AlarmManager.RTC_WAKEUP, new Date().getTime() + delay * 60 * 1000L, pi);
                    else
                        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, new Date().getTime() + delay * 60 * 1000L, pi);
                }

                service.statsHandler.sendEmptyMessage(Util.isInteractive(service) ? 1 : 2);
            } catch (Throwable ex) {
                Log.e(TAG, ex.toString() + "\n" + Log.getStackTraceString(ex));

                // After any failure, the delayed broadcast is retried 15 seconds later so the
                // reload still happens.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    am.set(AlarmManager.RTC_WAKEUP, new Date().getTime() + 15 * 1000, pi);
                else
                    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, new Date().getTime() + 15 * 1000, pi);
            }
        });
    }
}
