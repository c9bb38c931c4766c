/*
 * Drives two receivers under Robolectric. The first test runs the job that app start queued, then
 * feeds connectivity broadcasts and reads three things: the saver's "enabled" preference, the
 * command sent to DataService and the latest toast. The second test seeds log and access rows and
 * notifications for two uids, then delivers the package-removal broadcast with and without a uid
 * and counts what remains. The SplashAdUtils singleton is cleared around every test, so a policy
 * accepted in one test does not carry into the next.
 */
package com.melrotra.datamanager.free.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.calrevel.splashad.SplashAdUtils;
import com.melrotra.datamanager.free.DatabaseHelper;
import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.service.DataService;
import com.melrotra.datamanager.free.service.MyJobService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The network receiver the app start's job registers, a removed package. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    @After
    public void resetPolicy() {
        // This runs both before and after each test, so a stale singleton neither enters a test
        // nor leaks out of it. The reflection looks up the field by the name "instance", so
        // renaming that field fails here at run time.
        ReflectionHelpers.setStaticField(SplashAdUtils.class, "instance", null);
    }

    /** The system's connectivity broadcast for the given network (null: none). */
    private void connect(Integer type) {
        // A null type leaves no active network, which the receiver sees as offline. Any other
        // value sets a connected network of that type with subtype 0.
        NetworkInfo info = type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling lets the broadcast reach the receiver, and its toast and service start happen,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertCommand(String command) {
        // Takes the oldest start not yet consumed, so successive calls check commands in the order
        // they were sent.
        Intent cmd = shadowOf(app).getNextStartedService();
        assertEquals(DataService.class.getName(), cmd.getComponent().getClassName());
        // String.valueOf turns the serializable extra into text for the comparison. A missing
        // extra becomes "null" and fails.
        assertEquals(command, String.valueOf(cmd.getSerializableExtra("Command")));
    }

    @Test
    public void networkChangesDriveSaverOncePolicyIsAccepted() {
        // the app start scheduled the job; the system runs it
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        // Clearing here means the later checks see only the starts caused by the connectivity
        // broadcasts.
        shadowOf(app).clearStartedServices();
        // Running the job's start is what registers the network receiver. Without it, the
        // broadcasts below would reach nothing.
        Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1);

        connect(ConnectivityManager.TYPE_MOBILE);
        // Before the policy is accepted, a mobile connection starts no command and leaves
        // "enabled" unset.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(prefs.contains("enabled"));

        // Accepting the policy is the only change, so the same mobile broadcast now turns the
        // saver on and sends "start".
        SplashAdUtils.getInstance(app).acceptPolicy();
        connect(ConnectivityManager.TYPE_MOBILE);
        assertTrue(prefs.getBoolean("enabled", false));
        assertCommand("start");

        // On Wi-Fi the saver turns off in three observable ways: a toast, enabled set to false and
        // a "stop" command.
        connect(ConnectivityManager.TYPE_WIFI);
        assertEquals(app.getString(R.string.text_toast_use_wifi), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("enabled", true));
        assertCommand("stop");

        // With no network, only the no-internet toast follows; no command is queued.
        connect(null);
        assertEquals(app.getString(R.string.text_toast_no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Inserts one row into each table for the uid, so rows() reports 2 for a uid after a single
     * call.
     */
    private void addRows(SQLiteDatabase db, int uid) {
        ContentValues log = new ContentValues();
        log.put("time", 1L);
        log.put("uid", uid);
        db.insert("log", null, log);
        ContentValues access = new ContentValues();
        access.put("uid", uid);
        access.put("daddr", "example.org");
        access.put("dport", 443);
        access.put("time", 1L);
        access.put("block", 1);
        db.insert("access", null, access);
    }

    private long rows(SQLiteDatabase db, int uid) {
        // Sums the matches in both tables. After one addRows for 10123 this is 1 + 1 = 2, and it
        // is 0 once both rows are deleted.
        return DatabaseUtils.queryNumEntries(db, "log", "uid = ?", new String[]{"" + uid})
                + DatabaseUtils.queryNumEntries(db, "access", "uid = ?", new String[]{"" + uid});
    }

    @Test
    public void removedPackageLosesItsRowsAndNotifications() {
        SQLiteDatabase db = DatabaseHelper.getInstance(app).getWritableDatabase();
        addRows(db, 10123);
        addRows(db, 10124);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification();
        // Posts three notifications under these ids. After the removal, the test expects those
        // with ids 10123 and 20123 to be gone and 10124 to stay.
        for (int id : new int[]{10123, 20123, 10124})
            nm.notify(id, n);

        // the system's broadcast reaches the receiver the manifest names (this host registers
        // manifest receivers by action only, so it is handed over here)
        Intent removed = new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:app.gone"));
        // Resolving the action first confirms that the manifest declares this receiver for it,
        // before the receiver is called directly.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(removed, 0);
        assertEquals(ReceiverPackageRemoved.class.getName(), receivers.get(0).activityInfo.name);
        // without a uid nothing is cleared
        new ReceiverPackageRemoved().onReceive(app, removed);
        assertEquals(2, rows(db, 10123));

        // putExtra changes the same intent, so the package data URI stays and only EXTRA_UID is
        // added.
        new ReceiverPackageRemoved().onReceive(app, removed.putExtra(Intent.EXTRA_UID, 10123));
        assertEquals(0, rows(db, 10123));
        // The other uid keeps both its rows, so clearing matches the exact uid only.
        assertEquals(2, rows(db, 10124));
        assertNull(shadowOf(nm).getNotification(10123));
        assertNull(shadowOf(nm).getNotification(20123));
        // One of the three notifications is left, the one for 10124.
        assertEquals(1, shadowOf(nm).size());
    }
}
