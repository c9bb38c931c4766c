/*
 * Starts MyMessagingService with intents under Robolectric and reads the results. A push intent
 * with title and body extras must post a notification that shows both. A plain start must record
 * exactly one event in the "firelytic" preferences, whose params carry a token that is also saved
 * in that store and a non-empty instance id.
 */
package com.melrotra.datamanager.free.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Messaging: a push becomes a notification; a new token is saved and recorded. */
@RunWith(RobolectricTestRunner.class)
public class MyMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void deliver(Intent intent) {
        // Builds a fresh service for each intent and idles the main looper, so work it posts
        // finishes before the checks.
        Robolectric.buildService(MyMessagingService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageBecomesNotification() {
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Data Manager").putExtra("body", "Saver is off"));
        // The first posted notification must carry the push's title and body in its extras.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Data Manager", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Saver is off", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenIsSavedAndRecorded() throws Exception {
        deliver(new Intent()); // the start HomeActivity makes; the first one brings a token
        SharedPreferences firelytic = app.getSharedPreferences("firelytic", 0);
        JSONArray events = new JSONArray(firelytic.getString("events", "[]"));
        // One start records exactly one event.
        assertEquals(1, events.length());
        JSONObject params = events.getJSONObject(0).getJSONObject("params");
        // containsValue finds the token under any key, without fixing that key's name.
        assertTrue(firelytic.getAll().containsValue(params.getString("fcm_token")));
        assertTrue(params.getString("fcm_instance_id").length() > 0);
    }
}
