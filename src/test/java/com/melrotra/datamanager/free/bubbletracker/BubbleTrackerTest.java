/*
 * Tests BubbleTrackerActivity and FloatingNotificationService, its floating bubble. The screen
 * turns the bubble on through the landing-page dialog and overlay permission, and turns it off;
 * the service polls on the main looper and keeps the bubble only for another app in front that is
 * on mobile data and has used some today. inFront makes a package the most recent in the usage
 * stats and gives it bytes for today, network sets the Wi-Fi and mobile states, shows runs a
 * polling tick and reports whether the next tick starts or stops the service, open sends the
 * notification's action, and windows lists the overlay views. The enable flag in AppPref, the
 * application's service queues and virtual looper time are shared by the steps of each test.
 */
package com.melrotra.datamanager.free.bubbletracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrotra.datamanager.free.Host;
import com.melrotra.datamanager.free.MobileUsage;
import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.activity.DataManagerActivity;
import com.melrotra.datamanager.free.utils.AppPref;
import com.melrotra.datamanager.free.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** The bubble tracker screen and its floating bubble. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MobileUsage.ShadowManager.class, MobileUsage.ShadowStats.class})
public class BubbleTrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // The last lastTimeUsed handed out. Each inFront call gets a larger stamp than the call
    // before, even within one millisecond: two calls at now = 1000 get 1000 and then 1001, so the
    // newest call is the app in front.
    private long lastUsed;

    @Before
    public void setUp() {
        MobileUsage.install();
        // Each test starts with Wi-Fi down and mobile connected, the state in which a bubble may
        // show.
        network(false, true);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        // Registers a home-screen app so the launcher's package can be found; that package is one
        // of those that must not get a bubble.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
    }

    @Test
    public void screenTurnsBubbleOnAndItShowsTheAppInFront() {
        ActivityController<BubbleTrackerActivity> screen = Robolectric.buildActivity(BubbleTrackerActivity.class).setup();
        BubbleTrackerActivity activity = screen.get();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null); // no Wi-Fi radio

        // asked on the landing page, granted in Settings
        activity.findViewById(R.id.btn_bubble).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ldp_view_enable).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        // After the grant, pause and resume make the screen check the permission again, which
        // turns the bubble on.
        ShadowSettings.setCanDrawOverlays(true);
        screen.pause().resume();
        assertTrue(AppPref.getPref(app).isEnableBubbleTracker());
        assertEquals(activity.getString(R.string.text_btn_hide_bubble), text(activity.findViewById(R.id.btn_bubble)));
        Intent start = shadowOf(app).getNextStartedService();
        // Skips other services started in the meantime until it reaches the bubble's start intent.
        while (!FloatingNotificationService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }

        // Maps in front with 2 MB of mobile data today
        inFront("com.example.maps", 10077, 2 * 1024 * 1024);
        Drawable icon = new ColorDrawable(Color.BLUE);
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.maps", icon);
        // Starts the service with the intent the screen sent, using startId 1.
        ServiceController<FloatingNotificationService> bubble = Robolectric.buildService(FloatingNotificationService.class, start).create().startCommand(0, 1);
        Notification notification = shadowOf(bubble.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertTrue(shows());
        // getViews lists views in the order they were added, so the last one is the bubble button
        // just shown.
        View button = windows().get(windows().size() - 1);
        // 2 * 1024 * 1024 bytes today show as "2 MB" on the button.
        assertEquals("2 MB", text(button.findViewById(R.id.tv_data_usage_app_running)));
        // assertSame needs the exact drawable registered for the package, not a copy.
        assertSame(icon, ((ImageView) button.findViewById(R.id.iv_icon_app_running)).getDrawable());

        // the notification opens the bubble's view: close, View more (to Data manager), Hide
        View view = open(bubble, notification);
        assertEquals("Mobile data today: 2 MB", text(view.findViewById(R.id.tv_title_dialog_bubble)));
        view.findViewById(R.id.iv_close).performClick();
        // Close removes the view from the window manager.
        assertFalse(windows().contains(view));
        view = open(bubble, notification);
        view.findViewById(R.id.btn_view_more).performClick();
        assertEquals(DataManagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // View more opens DataManagerActivity and removes the view.
        assertFalse(windows().contains(view));
        open(bubble, notification).findViewById(R.id.btn_hide_bubble).performClick();
        assertFalse(AppPref.getPref(app).isEnableBubbleTracker());
        // Hide turns the flag off and stops the service itself.
        assertEquals(FloatingNotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void bubbleShowsOnlyForOtherAppsOnMobileDataWithUsageToday() {
        AppPref.getPref(app).setEnableBubbleTracker(true);
        // A single byte today is enough for the bubble to show.
        inFront("com.example.maps", 10077, 1);
        Robolectric.buildService(FloatingNotificationService.class).create();
        assertTrue(shows());
        network(true, true);
        // Wi-Fi connected hides the bubble even though mobile data is connected too.
        assertFalse("Wi-Fi", shows());
        network(false, false);
        assertFalse("no mobile data", shows());
        network(false, true);
        AppPref.getPref(app).setEnableBubbleTracker(false);
        assertFalse("bubble off", shows());
        AppPref.getPref(app).setEnableBubbleTracker(true);
        MobileUsage.add(10078, AppUtils.startOfDay() - 1, 1024);
        // uid 10078 used 1024 bytes just before today's start and 0 bytes today, so it has no
        // usage today.
        inFront("com.example.yesterday", 10078, 0);
        assertFalse("no usage today", shows());
        String[] none = {"com.example.launcher", "com.android.settings", "com.android.systemui", app.getPackageName()};
        for (int i = 0; i < none.length; i++) {
            // Each package gets its own uid and 1024 bytes today, so only the package name is left
            // to hide the bubble.
            inFront(none[i], 10080 + i, 1024);
            assertFalse(none[i], shows());
        }
    }

    @Test
    public void stoppedBubblePollsOnlyToStartTheNextWhileEnabled() {
        AppPref.getPref(app).setEnableBubbleTracker(true);
        inFront("com.example.maps", 10077, 1);
        network(true, true);
        // The service is created and destroyed at once on Wi-Fi; ticks still run but start
        // nothing.
        Robolectric.buildService(FloatingNotificationService.class).create().destroy();
        assertFalse(shows()); // Wi-Fi: still polling
        network(false, true);
        shadowOf(app).clearStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(shadowOf(app).getNextStartedService());
        // Exactly one start within two seconds: the stopped instance starts a new one and stops
        // polling itself.
        assertNull(shadowOf(app).getNextStartedService()); // once: the next instance polls on

        AppPref.getPref(app).setEnableBubbleTracker(false);
        // With the flag off, a destroyed instance may still have one tick scheduled.
        Robolectric.buildService(FloatingNotificationService.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (shadowOf(app).getNextStoppedService() != null) ;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No stop during another second means polling has ended.
        assertNull(shadowOf(app).getNextStoppedService()); // off: no more ticks
    }

    @Test
    public void screenTurnsBubbleOffAndDenyClosesIt() {
        AppPref.getPref(app).setEnableBubbleTracker(true);
        // With overlays allowed and the flag on, the screen opens showing the hide label.
        ShadowSettings.setCanDrawOverlays(true);
        BubbleTrackerActivity activity = Robolectric.buildActivity(BubbleTrackerActivity.class).setup().get();
        assertEquals(activity.getString(R.string.text_btn_hide_bubble), text(activity.findViewById(R.id.btn_bubble)));
        activity.findViewById(R.id.btn_bubble).performClick();
        assertFalse(AppPref.getPref(app).isEnableBubbleTracker());
        assertEquals(FloatingNotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.text_btn_show_bubble), text(activity.findViewById(R.id.btn_bubble)));
        assertEquals(activity.getString(R.string.content_bubble_tracker), text(activity.findViewById(R.id.tv_content_bubble)));

        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_bubble).performClick();
        // Cancelling the landing-page dialog closes the screen and leaves the bubble off.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(AppPref.getPref(app).isEnableBubbleTracker());
    }

    /** Whether a polling tick that sees the current state keeps the bubble (it lags one tick). */
    private boolean shows() {
        // One second lets a tick see the state the test just set; clearing the started queue and
        // draining the stopped queue then leaves room for only the next tick's result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(app).clearStartedServices();
        while (shadowOf(app).getNextStoppedService() != null) ;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent started = shadowOf(app).getNextStartedService(), stopped = shadowOf(app).getNextStoppedService();
        // Exactly one of start or stop must come from that tick.
        assertTrue(started == null ^ stopped == null);
        return started != null;
    }

    /** The notification's OPEN action; the next tick fills the view in. */
    private View open(ServiceController<?> bubble, Notification notification) {
        // Sends the saved intent of the notification's PendingIntent as a new command with startId
        // 2; 500 ms lets a tick fill the view.
        bubble.withIntent(shadowOf(notification.contentIntent).getSavedIntent()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return windows().get(windows().size() - 1);
    }

    /** pkg (uid) is in front and has received rxBytes of mobile data today. */
    private void inFront(String pkg, int uid, long rxBytes) {
        if (!pkg.equals(app.getPackageName())) Host.install(pkg, uid, true);
        else uid = app.getApplicationInfo().uid;
        // Stamped one millisecond after the start of today, so these bytes count as today's.
        MobileUsage.add(uid, AppUtils.startOfDay() + 1, rxBytes);
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(AppUtils.startOfDay())
                        .setLastTimeStamp(now + 3600000).setLastTimeUsed(lastUsed = Math.max(now, lastUsed + 1)).build());
    }

    private void network(boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both networks are reported as available and only their connected state changes, so calls
        // to this method replace the previous state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private List<View> windows() {
        // The window manager's shadow holds every view added to it, including the bubble's
        // overlays.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
