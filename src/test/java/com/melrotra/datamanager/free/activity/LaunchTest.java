/*
 * Robolectric tests of the launch path and of HomeActivity with mobile data shadowed by the
 * MobileUsage managers. On its first run, SplashActivity waits for a tap on its start view before
 * it opens HomeActivity; a second launch in the same test opens Home after the delay with no tap.
 * HomeActivity shows today's mobile data and the device maker and model, and it finishes when the
 * landing page returns cancelled. The static SplashAdUtils instance is the only state reset
 * between tests.
 */
package com.melrotra.datamanager.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calrevel.splashad.SplashAdUtils;
import com.melrotra.datamanager.free.Host;
import com.melrotra.datamanager.free.MobileUsage;
import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.utils.AppUtils;
import com.norretor.runtimepermission.landingpage.LandingPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Launch and policy, home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MobileUsage.ShadowManager.class, MobileUsage.ShadowStats.class})
public class LaunchTest {
    // Every activity built here shares this application, so shadowOf(app) collects the activities
    // started by all of them in one queue.
    private final Application app = RuntimeEnvironment.getApplication();

    // Marked both @Before and @After, so the singleton is cleared on both sides of each test and
    // no test sees one built by an earlier test.
    @Before
    @After
    public void resetPolicy() {
        ReflectionHelpers.setStaticField(SplashAdUtils.class, "instance", null);
    }

    @Test
    public void splashAsksPolicyOnceThenGoesHome() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances virtual main-looper time by five seconds so the splash's delayed steps have run
        // before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        TextView policy = splash.get().findViewById(R.id.tv_policy);
        View start = splash.get().findViewById(R.id.tv_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(app.getString(R.string.consent_agreement_text), policy.getText().toString());

        start.performClick();
        // getNextStartedActivity removes the intent from the queue, so the check after the second
        // launch sees only that launch's intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // a later launch goes on after the animation without asking
        ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class).setup();
        // This is read right after setup, before any idle, so the hidden start view comes from the
        // answer kept within this test and not from the delay.
        assertEquals(View.GONE, again.get().findViewById(R.id.tv_start).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // No click is made, so this start can only come from the five seconds of idle time after
        // the second setup.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsTodaysMobileUsage() {
        MobileUsage.install();
        // 3 * 1024 * 1024 bytes, stamped one second after the start of today, is the only sample
        // counted, so Home shows "3" with the unit "MB".
        MobileUsage.add(10001, AppUtils.startOfDay() + 1000, 3 * 1024 * 1024);
        // This 50 MB sample is one second before today's start, so it must be left out; counting
        // it would give 53.
        MobileUsage.add(10002, AppUtils.startOfDay() - 1000, 50 * 1024 * 1024);
        Host.grantUsage();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_data_usage_today)).getText().toString());
        assertEquals("MB", ((TextView) home.findViewById(R.id.tv_unit_data_home)).getText().toString());
        assertFalse(home.isFinishing());
        // the drawer header shows the device maker and model that the app start kept
        home.findViewById(R.id.img_menu_drawer).performClick();
        // Lets the drawer's posted work run before its header views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Build.MANUFACTURER, ((TextView) home.findViewById(R.id.tv_device_manufacture)).getText().toString());
        assertEquals(Build.MODEL, ((TextView) home.findViewById(R.id.tv_device_name)).getText().toString());
    }

    @Test
    public void homeAsksPermissionsThroughLandingPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home starts the landing page for a result during setup; .intent is the intent that was
        // started.
        Intent landing = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(LandingPageActivity.class.getName(), landing.getComponent().getClassName());
        // denied: Home closes
        shadowOf(home).receiveResult(landing, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());
    }
}
