/*
 * Records the install referrer once: it does nothing when Firelytic reports a referrer already
 * recorded, and otherwise sends the intent's referrer extra as an action 0 event.
 */
package com.melrotra.datamanager.free.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.fenvavia.Firelytic;
import app.fenvavia.event.FirelyticEvent;

public class AppInstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Firelytic.instance().isInstallReferrerRecorded()) {
            return; // do not record referrer.
        }
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            // Bundle.getString returns null when the key is absent, so the event may carry a null
            // referrer.
            String data = extras.getString("referrer"); //receiver referrer key-value response

            FirelyticEvent.with(context)
                    .action(0)
                    .addParam("referrer", data)
                    .record();
        }
    }
}
