/*
 * Runs DataUsageService against usage fed through the MobileUsage shadows, and advances the main
 * looper so the service's checks run. The daily test covers several results. These are the
 * foreground notification with today's total and the daily warning screen. On reaching the limit,
 * it expects the limit screen, other apps blocked with the per-app exceptions cleared, and a
 * reload sent to DataService. The monthly test counts usage from a start day, checks that each
 * alert opens once, and checks that nothing opens when HomeActivity.enabled is false. That static
 * flag is set here and reset in stop(), so it does not leak into other tests.
 */
package com.melrotra.datamanager.free.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.melrotra.datamanager.free.Host;
import com.melrotra.datamanager.free.MobileUsage;
import com.melrotra.datamanager.free.activity.DataUsageLimitActivity;
import com.melrotra.datamanager.free.activity.DataWarningDailyActivity;
import com.melrotra.datamanager.free.activity.DataWarningMonthlyActivity;
import com.melrotra.datamanager.free.activity.HomeActivity;
import com.melrotra.datamanager.free.utils.AppPref;
import com.melrotra.datamanager.free.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Usage monitor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MobileUsage.ShadowManager.class, MobileUsage.ShadowStats.class})
public class DataUsageServiceTest {
    // The int product 1,048,576 is stored as a long, so multiples such as 60 * MB are computed in
    // long arithmetic.
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPref pref = AppPref.getPref(app);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private ServiceController<DataUsageService> service;

    @Before
    public void saverOn() {
        MobileUsage.install();
        Host.grantUsage();
        prefs.edit().putBoolean("enabled", true).apply();
        HomeActivity.enabled = true;
    }

    @After
    public void stop() {
        HomeActivity.enabled = false;
        // Destroys the service that a test built, if any; a test that never built one leaves the
        // field null.
        if (service != null) service.destroy();
    }

    private void poll(int seconds) {
        // Moves the main looper's clock forward by the given seconds and runs every task that
        // falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Each call consumes one started activity, so a second call returning null proves that an
        // alert opened only once.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void notifiesUsageAndAlertsAtDailyWarningAndLimit() {
        pref.setDataWarningDaily(5 * MB);
        pref.setDataLimitDaily(10 * MB);
        pref.setEnabledDataWarningDaily(true);
        pref.setEnabledDataLimitDaily(true);
        pref.setDataWarningDailyChange(true); // as the dialogs leave them on Set
        pref.setDataLimitDailyChange(true);
        app.getSharedPreferences("other", 0).edit().putBoolean("com.example", false).apply();
        // Only the 6 MB dated after midnight counts. The 60 MB just before the start of day is
        // yesterday's and is ignored, so today's 6 MB passes the 5 MB warning but not the 10 MB
        // limit.
        MobileUsage.add(10001, AppUtils.startOfDay() + 1000, 6 * MB);
        MobileUsage.add(10001, AppUtils.startOfDay() - 1000, 60 * MB);

        service = Robolectric.buildService(DataUsageService.class).create().startCommand(0, 1);
        poll(1);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        Notification n = shadowOf(nm).getNotification(1337);
        // Notification 1337 must end its text with today's total, 6 MB.
        assertTrue(shadowOf(n).getContentText().toString().endsWith(" 6 MB"));
        // The channel that the notification names must have been created.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertEquals(DataWarningDailyActivity.class.getName(), nextScreen());
        assertNull(nextScreen());
        // At the warning, other apps are not yet blocked.
        assertFalse(prefs.getBoolean("whitelist_other", false));

        // 6 + 4 = 10 MB reaches the 10 MB limit on the next poll.
        MobileUsage.add(10001, AppUtils.startOfDay() + 2000, 4 * MB);
        poll(1);
        assertEquals(DataUsageLimitActivity.class.getName(), nextScreen());
        assertTrue(prefs.getBoolean("whitelist_other", false));
        // Reaching the limit empties the "other" store, so the com.example exception is gone.
        assertTrue(app.getSharedPreferences("other", 0).getAll().isEmpty());
        Intent reload;
        while (!DataService.class.getName().equals((reload = shadowOf(app).getNextStartedService()).getComponent().getClassName())) ;
        assertEquals("reload", "" + reload.getSerializableExtra("Command"));
    }

    @Test
    public void monthlyAlertsCountFromStartDayAndOpenOnce() {
        pref.setStartDayOfMonth(15);
        pref.setMonthly(true);
        pref.setDataWarningMonthly(5 * MB);
        pref.setDataLimitMonthly(20 * MB);
        pref.setEnabledDataWarningMonthly(true);
        pref.setEnabledDataLimitMonthly(true);
        pref.setDataWarningMonthlyChange(true);
        pref.setDataLimitMonthlyChange(true);
        long start = AppUtils.startOfMonth(15);
        // 30 MB before the period start falls outside it. The 4 MB inside stays under the 5 MB
        // warning, so nothing opens on the first polls.
        MobileUsage.add(10001, start - 1000, 30 * MB);
        MobileUsage.add(10001, start + 1000, 4 * MB);

        // The service is only created, not started, yet the alerts below still open. So its checks
        // run from creation.
        service = Robolectric.buildService(DataUsageService.class).create();
        poll(3);
        assertNull(nextScreen());

        // 4 + 2 = 6 MB crosses the 5 MB monthly warning.
        MobileUsage.add(10001, start + 2000, 2 * MB);
        poll(3);
        assertEquals(DataWarningMonthlyActivity.class.getName(), nextScreen());
        assertNull(nextScreen());

        // 6 + 20 = 26 MB crosses the 20 MB monthly limit.
        MobileUsage.add(10001, start + 3000, 20 * MB);
        poll(3);
        assertEquals(DataUsageLimitActivity.class.getName(), nextScreen());
        assertNull(nextScreen());
        // After opening, the limit is marked as shown and its change flag is cleared. That state
        // is what keeps it from opening again.
        assertTrue(pref.isShowDataLimitMonthly() && !pref.isDataLimitMonthlyChange());

        // a saver turned off at Home alerts nothing, even when re-armed
        pref.setDataLimitMonthlyChange(true);
        HomeActivity.enabled = false;
        poll(2);
        assertNull(nextScreen());
    }
}
