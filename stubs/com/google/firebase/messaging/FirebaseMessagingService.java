// Stand-in for Firebase's messaging service (com.google.firebase.messaging.FirebaseMessagingService):
// a push (action com.google.android.c2dm.intent.RECEIVE) delivers its extras as a RemoteMessage; the
// first other start makes a token (kept in "firebase" preferences) and reports it through onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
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
