/*
 * Bridges Firebase Cloud Messaging to other components: incoming messages go to RxMessaging, and
 * each new registration token is saved in Firelytic with the sender id and recorded as an action 1
 * event.
 */
package com.melrotra.datamanager.free.service;

import app.fenvavia.Firelytic;
import app.fenvavia.event.FirelyticEvent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.android.messaging.RxMessaging;

import java.util.Date;

public class MyMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        RxMessaging.instance().onMessageReceived(getApplicationContext(), remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        try {
            // FirebaseApp.getInstance throws when the default app is not initialized; the catch
            // then skips both saving and the event.
            String senderId = FirebaseApp.getInstance().getOptions().getGcmSenderId();
            Firelytic.instance().saveToken(senderId, token);

            // The event records the token, instance id, sender id and creation time in epoch
            // milliseconds.
            FirelyticEvent.with(this)
                    .action(1)
                    .addParam(Firelytic.FcmConstants.KEY_FCM_TOKEN, token)
                    .addParam(Firelytic.FcmConstants.KEY_FCM_INSTANCE_ID, FirebaseInstanceId.getInstance().getId())
                    .addParam(Firelytic.FcmConstants.KEY_FCM_ID, senderId)
                    .addParam(Firelytic.FcmConstants.FCM_CREATED, new Date().getTime())
                    .record();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
