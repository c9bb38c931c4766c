/*
 * Tests HomeActivity's data saver switch and the features it gates. Turning the switch on shows an
 * explanation dialog and then the system VPN consent screen; the outcome shows up as "start" or
 * "stop" Command extras sent to DataService, DataUsageService being started or stopped, the
 * "enabled" default preference, and the static HomeActivity.enabled flag. Another app's always-on
 * VPN keeps the switch off, and EXTRA_APPROVE in a new intent turns it on. While the saver is off,
 * the tiles and drawer items 1 to 3 open an enable-VPN dialog; while it is on, they open their
 * screens. startHome seeds state and drains what the launch leaves behind, so the helpers that pop
 * queued intents see only what each action caused, in order.
 */
package com.melrotra.datamanager.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;

import com.calrevel.splashad.SplashAdUtils;
import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.bubbletracker.BubbleTrackerActivity;
import com.melrotra.datamanager.free.receiver.NetworkReceiver;
import com.melrotra.datamanager.free.service.DataService;
import com.melrotra.datamanager.free.service.DataUsageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The data saver switch, the tiles and drawer items it gates, About. */
@RunWith(RobolectricTestRunner.class)
public class SaverSwitchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that approveExtraTogglesSaver can deliver a new intent to the running activity.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private SwitchCompat saver;

    /**
     * Can run twice in one test: each call builds a new HomeActivity and replaces home and saver,
     * while the application's queues carry over.
     */
    private void startHome(boolean enabled) {
        // policy not accepted, so the network receiver (ReceiverTest) adds no commands
        ReflectionHelpers.setStaticField(SplashAdUtils.class, "instance", null);
        // commit writes the value before it returns, so Home reads the seeded value when it is
        // created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enabled", enabled).commit();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        saver = home.findViewById(R.id.sw_enabled_data_saver);
        // the landing page and the app start's services are not under test here
        shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).getNextStartedActivity();
        // Started activities are cleared from Home's shadow but services from the application's,
        // so later service pops must all come from the action under test.
        shadowOf(app).clearStartedServices();
    }

    private void assertCommand(String command) {
        Intent cmd = shadowOf(app).getNextStartedService();
        assertEquals(DataService.class.getName(), cmd.getComponent().getClassName());
        // String.valueOf compares the extra by its text whether it is a String or an enum; if the
        // extra is missing it yields "null", which fails the check instead of throwing.
        assertEquals(command, String.valueOf(cmd.getSerializableExtra("Command")));
    }

    private void assertUsageService(Intent intent) {
        assertEquals(DataUsageService.class.getName(), intent.getComponent().getClassName());
    }

    private boolean storedEnabled() {
        // The default of false means a missing key counts as off.
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("enabled", false);
    }

    @Test
    public void saverOnAsksConsentThenRunsBothServices() {
        // A non-null prepare result means the system asks for VPN consent and returns this intent;
        // the action string is checked below to tell this intent apart.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.SETUP_VPN"));
        startHome(false);

        // consent cancelled: the switch turns back off with its toast
        saver.performClick();
        AlertDialog explain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(explain.getWindow().getDecorView()).innerText().contains(app.getString(R.string.text_vpn_explanation)));
        click(explain.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent consent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("android.net.vpn.SETUP_VPN", consent.getAction());
        // DataUsageService has already started at the positive click, before any consent result
        // exists.
        assertUsageService(shadowOf(app).getNextStartedService());
        shadowOf(home).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.msg_vpn_cancelled), ShadowToast.getTextOfLatestToast());
        assertFalse(saver.isChecked());
        assertFalse(storedEnabled());
        // The queue holds the cancel's DataService "stop" before any later start, so the order of
        // these pops follows the order of the code's calls.
        assertCommand("stop");
        assertUsageService(shadowOf(app).getNextStoppedService());

        // consent given: the VPN starts
        saver.performClick();
        // The prepare result is still set, so consent is asked again on the second try.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        consent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertUsageService(shadowOf(app).getNextStartedService());
        shadowOf(home).receiveResult(consent, Activity.RESULT_OK, null);
        // mActions is LocalBroadcastManager's private map from action to receivers; a null entry
        // for ACTION_SCAN means no receiver for the scan is still registered.
        Map<?, ?> actions = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mActions");
        assertNull(actions.get(NetworkReceiver.ACTION_SCAN)); // the scan's receiver is released
        assertTrue(saver.isChecked());
        assertTrue(storedEnabled());
        assertTrue(HomeActivity.enabled);
        assertCommand("start");

        // off stops both
        saver.performClick();
        assertFalse(HomeActivity.enabled);
        assertCommand("stop");
        assertUsageService(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void alwaysOnVpnOfAnotherAppKeepsSaverOff() {
        // Names another package as the system's always-on VPN app, which Home reads before it
        // shows any dialog.
        Settings.Secure.putString(app.getContentResolver(), "always_on_vpn_app", "other.vpn");
        startHome(false);
        click(saver);
        assertFalse(saver.isChecked());
        assertEquals(app.getString(R.string.msg_always_on), ShadowToast.getTextOfLatestToast());
        assertFalse(storedEnabled());
        assertEquals(app.getString(R.string.msg_disabled), ((TextView) home.findViewById(R.id.tv_enable_data_saver)).getText().toString());
        // No consent screen was started, so the switch was refused before VpnService consent.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void approveExtraTogglesSaver() {
        ShadowVpnService.setPrepareResult(null); // consent already given
        startHome(false);
        // newIntent goes to the running activity; with prepare returning null, the switch turns on
        // without any dialog, and DataService gets "start" before DataUsageService starts.
        controller.newIntent(new Intent().putExtra(HomeActivity.EXTRA_APPROVE, true));
        assertTrue(saver.isChecked());
        assertTrue(storedEnabled());
        assertCommand("start");
        assertUsageService(shadowOf(app).getNextStartedService());
    }

    private void clickDrawerItem(int position) {
        RecyclerView drawer = home.findViewById(R.id.drawerView);
        // The RecyclerView gets no real layout pass under Robolectric; without measure and layout,
        // findViewHolderForAdapterPosition would return null. 2000 pixels of height leaves room
        // for positions up to 6.
        drawer.measure(0, 0);
        drawer.layout(0, 0, 600, 2000);
        drawer.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.menu_item).performClick();
    }

    private void click(View view) {
        view.performClick();
        // Runs posted work, such as a dialog being shown, before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertOpened(Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private void assertEnableVpnDialog() {
        // Expects each gated click to show a dialog whose OK button only closes it and starts
        // nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.btn_ok));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void featuresOpenOnlyWhileSaverIsOn() {
        startHome(false);
        // The order of these tiles matches drawer positions 1 to 3 and the screens array below.
        int[] tiles = {R.id.layout_manager_data, R.id.layout_bubble_tracker, R.id.layout_data_limit};
        for (int tile : tiles) {
            click(home.findViewById(tile));
            assertEnableVpnDialog();
        }
        for (int item = 1; item <= 3; item++) {
            clickDrawerItem(item);
            assertEnableVpnDialog();
        }
        clickDrawerItem(6);
        // Position 6 opens the rating library's dialog; its rate button is looked up with that
        // library's own R.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(com.lib.rate.rating.R.id.btn_rate).isShown());
        // About shows the app's version; back closes it
        clickDrawerItem(5);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());
        // Built from the intent Home started, so About gets whatever extras Home put in it.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());

        // Same tiles and drawer items with the saver on: each must now open its screen instead of
        // the dialog.
        startHome(true);
        Class<?>[] screens = {DataManagerActivity.class, BubbleTrackerActivity.class, DataLimitActivity.class};
        for (int i = 0; i < 3; i++) {
            click(home.findViewById(tiles[i]));
            assertOpened(screens[i]);
            clickDrawerItem(i + 1);
            // Tile i and drawer item i + 1 must both open screens[i].
            assertOpened(screens[i]);
        }
    }
}
