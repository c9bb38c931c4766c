/*
 * Sends the same install-referrer broadcast twice. It then checks that the JSON event list kept in
 * the "firelytic" preferences holds exactly one event, and that this event's params carry the
 * referrer string.
 */
package com.melrotra.datamanager.free.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The install referrer broadcast is recorded once. */
@RunWith(RobolectricTestRunner.class)
public class AppInstallReferrerReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void referrerIsRecordedOnce() throws Exception {
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=store");
        app.sendBroadcast(install);
        // Idling lets the receiver finish before the second send, so the repeat meets whatever
        // state the first delivery left behind.
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(install);
        shadowOf(Looper.getMainLooper()).idle();
        // Events are kept as a JSON array string. An absent key reads as an empty array, which
        // would fail the count of 1.
        JSONArray events = new JSONArray(app.getSharedPreferences("firelytic", 0).getString("events", "[]"));
        assertEquals(1, events.length());
        assertEquals("utm_source=store", events.getJSONObject(0).getJSONObject("params").getString("referrer"));
    }
}
