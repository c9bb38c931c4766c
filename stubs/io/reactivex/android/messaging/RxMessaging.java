// Stand-in for the RxMessaging push handler (io.reactivex.android.messaging.RxMessaging): posts the
// message's data "title" and "body" as a notification on its own channel.
package io.reactivex.android.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Shows each received message as a separate auto-cancelling notification through one shared
 * instance, whose counter assigns notification ids 1, 2, 3 in turn.
 */
public final class RxMessaging {
    private static final RxMessaging INSTANCE = new RxMessaging();
    private static final String CHANNEL_ID = "rx_messaging";
    private int lastId;

    public static RxMessaging instance() {
        return INSTANCE;
    }

    public void onMessageReceived(Context context, RemoteMessage message) {
        Map<String, String> data = message.getData();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(++lastId, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("body"))
                .setAutoCancel(true)
                .build());
    }
}
