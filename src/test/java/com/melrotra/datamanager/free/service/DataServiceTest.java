/*
 * Runs DataService under Robolectric with a shadow VPN builder. The shadow records which packages
 * the service keeps out of the VPN and returns a temporary file as the tunnel. Each test queues
 * commands through DataService's static helpers. deliver() then takes the next started-service
 * intent, creates the service once and passes the command on, and settle() drains the main looper
 * and the service's executor so the work is done before the assertions. A local receiver keeps the
 * last rules-changed intent, whose extras report the connected and metered state.
 */
package com.melrotra.datamanager.free.service;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.melrotra.datamanager.free.Host;
import com.melrotra.datamanager.free.activity.DataManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VPN service: commands, the blocking rule, screen on/off. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DataServiceTest.ShadowBuilder.class)
public class DataServiceTest {
    /**
     * Observes what the service asks of the VPN builder; the host's libcore cannot parse the
     * address strings, so those calls are only taken.
     */
    @Implements(VpnService.Builder.class)
    public static class ShadowBuilder {
        /**
         * Static so the test can read the list from the last completed build. setUp resets it to
         * null, so a build that never reached establish makes assertBypass fail.
         */
        static List<String> bypass;
        /**
         * Kept so the test can check later that a Wi-Fi reload closed this descriptor.
         */
        static ParcelFileDescriptor tun;
        @RealObject VpnService.Builder real;
        /**
         * Held per builder, so each rebuild starts from an empty list.
         */
        private final List<String> disallowed = new ArrayList<>();

        /**
         * Returns the real builder, so the service's chained builder calls carry on.
         */
        @Implementation
        protected VpnService.Builder addAddress(String address, int prefix) { return real; }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefix) { return real; }

        @Implementation
        protected VpnService.Builder addDisallowedApplication(String pkg) {
            disallowed.add(pkg);
            return real;
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            // The list is published only at establish, so bypass reflects the last build the
            // service actually completed.
            bypass = disallowed;
            // A temp file gives a real descriptor, whose validity the Wi-Fi step checks after the
            // service closes it.
            return tun = ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final SharedPreferences other = app.getSharedPreferences("other", Context.MODE_PRIVATE);
    private DataService service;
    private Intent rules;

    @Before
    public void setUp() {
        ShadowBuilder.bypass = null;
        // the app start's own services (the job) are not under test here
        shadowOf(app).clearStartedServices();
        // Every test starts with the saver on. The first test turns it off at the end to check
        // that reload then sends nothing.
        prefs.edit().putBoolean("enabled", true).commit();
        // The receiver is registered on the local broadcast manager, and the last rules-changed
        // intent lands in the rules field for the checks.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                rules = intent;
            }
        }, new IntentFilter(DataManagerActivity.ACTION_RULES_CHANGED));
        // Mobile is the default network, the case in which marked apps are routed through the VPN.
        network(ConnectivityManager.TYPE_MOBILE);
    }

    private void network(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The order matters. The first idle runs queued main-thread work, which may submit tasks. The
     * code then waits up to 5 seconds for an empty task on the service's executor, so a stuck
     * executor fails rather than hangs. A second idle runs what the executor posted back.
     */
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        if (service != null)
            service.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the next command the app sent to DataService over to it, as the system does. */
    private void deliver() throws Exception {
        settle();
        Intent cmd = shadowOf(app).getNextStartedService();
        assertEquals(DataService.class.getName(), cmd.getComponent().getClassName());
        // The service is created from the first command only. Later commands reach the same
        // instance, so state built by earlier commands is kept.
        if (service == null)
            service = Robolectric.buildService(DataService.class, cmd).create().get();
        service.onStartCommand(cmd, 0, 1);
        settle();
    }

    private void assertBypass(String... pkgs) {
        // Compared as sets, so neither the order of addDisallowedApplication calls nor duplicates
        // affect the result.
        assertEquals(new HashSet<>(Arrays.asList(pkgs)), new HashSet<>(ShadowBuilder.bypass));
    }

    @Test
    public void commandsRouteBlockedAppsOnMobileOnly() throws Exception {
        Host.install("app.blocked", 10101, true);
        Host.install("app.free", 10102, true);
        // Only app.blocked is marked. The expected bypass holds this app and app.free, so unmarked
        // apps stay outside the VPN on mobile.
        other.edit().putBoolean("app.blocked", true).commit();

        DataService.start(app);
        deliver();
        assertBypass(app.getPackageName(), "app.free");
        // On the mobile network, the rules broadcast reports connected and metered.
        assertTrue(rules.getBooleanExtra(DataManagerActivity.EXTRA_CONNECTED, false));
        assertTrue(rules.getBooleanExtra(DataManagerActivity.EXTRA_METERED, false));

        // Wi-Fi: the reload closes the VPN
        network(ConnectivityManager.TYPE_WIFI);
        DataService.reload(app, false);
        deliver();
        // An invalid descriptor shows that the reload on Wi-Fi closed the tunnel.
        assertFalse(ShadowBuilder.tun.getFileDescriptor().valid());
        assertFalse(rules.getBooleanExtra(DataManagerActivity.EXTRA_METERED, true));

        DataService.stop(app, false);
        deliver();
        // The stop command ends the service through stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // With the saver off, a reload sends nothing
        prefs.edit().putBoolean("enabled", false).commit();
        DataService.reload(app, false);
        // Nothing is queued at all, so the check happens before any command is sent to the
        // service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void blockingRule() throws Exception {
        // With whitelist_other on, apps are routed into the VPN unless excepted; only app.two
        // (false in "other") and, while the screen is on, app.one reach the bypass. screen_delay
        // is stored as a string, "5".
        prefs.edit().putBoolean("whitelist_other", true).putString("screen_delay", "5").commit();
        Host.install("app.one", 10101, true);
        Host.install("app.two", 10102, true);
        Host.install("app.shared", 10103, true);
        // app.shared2 is excepted, but app.shared has the same uid 10103 and is not. For that
        // reason the expected bypass lists below leave app.shared2 out.
        Host.install("app.shared2", 10103, true);
        // per-app exception; a related package (same uid) of a blocked one follows it into the VPN
        other.edit().putBoolean("app.two", false).putBoolean("app.shared2", false).commit();
        app.getSharedPreferences("screen_other", Context.MODE_PRIVATE).edit().putBoolean("app.one", true).commit();

        DataService.start(app);
        deliver();
        // allowed while the screen is on
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The screen-on broadcast queues a command that deliver hands over. The rebuild lets
        // app.one, allowed in screen_other, bypass as well.
        deliver();
        assertBypass(app.getPackageName(), "app.two", "app.one");

        // screen off waits screen_delay, then the delayed alarm blocks it again
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        // Screen off starts no command right away; it schedules an alarm instead.
        assertNull(shadowOf(app).getNextStartedService());
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Sending the alarm's pending intent directly runs what the delay would run, without
        // advancing the clock.
        shadowOf(am).getNextScheduledAlarm().operation.send();
        deliver();
        assertBypass(app.getPackageName(), "app.two");

        // with no screen allowance left a screen change rebuilds nothing
        app.getSharedPreferences("screen_other", Context.MODE_PRIVATE).edit().clear().commit();
        // Resetting rules lets a null at the end prove that no rules-changed broadcast followed.
        rules = null;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // deliver still hands a command over. The point is that it broadcasts no rules.
        deliver();
        assertNull(rules);
    }
}
