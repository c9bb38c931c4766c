// Stand-in for Firebase's messaging service (com.google.firebase.messaging.FirebaseMessagingService):
// a started Service. ACTION_RECEIVE delivers the intent's extras as a RemoteMessage; ACTION_NEW_TOKEN
// delivers the extra "token"; any other start makes a token on the first run (kept in "firebase"
// preferences) and reports it through onNewToken, as Firebase does when the app first registers.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        } else if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else {
            SharedPreferences prefs = getSharedPreferences("firebase", MODE_PRIVATE);
            if (!prefs.contains("token")) {
                String token = UUID.randomUUID().toString();
                prefs.edit().putString("token", token).apply();
                onNewToken(token);
            }
        }
        return START_NOT_STICKY;
    }

    /** Firebase's own is empty: subclasses handle the message. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Firebase's own is empty: subclasses handle the token. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
