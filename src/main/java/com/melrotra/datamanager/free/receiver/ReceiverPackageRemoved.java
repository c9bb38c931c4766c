/*
 * On a package-removed broadcast, drops the database log and access records for the removed uid
 * and cancels its notifications.
 */
package com.melrotra.datamanager.free.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.melrotra.datamanager.free.DatabaseHelper;
import com.melrotra.datamanager.free.utils.Util;

public class ReceiverPackageRemoved extends BroadcastReceiver {

    private static final String TAG = "DataSaver.Receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Received " + intent);
        Util.logExtras(intent);

        // A missing uid gives 0, and non-positive uids are ignored.
        int uid = intent.getIntExtra(Intent.EXTRA_UID, 0);
        if (uid > 0) {
            DatabaseHelper db = DatabaseHelper.getInstance(context);
            db.clearLog(uid);
            db.clearAccess(uid, false);

            // Cancel the notifications kept for the removed uid
            NotificationManagerCompat.from(context).cancel(uid);

            // Cancelling both uid and uid + 10000 clears either notification id that may be tied
            // to this app.
            uid += 10000;
            NotificationManagerCompat.from(context).cancel(uid);
        }
    }
}
