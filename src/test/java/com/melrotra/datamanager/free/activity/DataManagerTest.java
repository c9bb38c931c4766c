/*
 * Runs the data manager, the low-usage list and the instruction screen over the usage that
 * MobileUsage fakes per uid and time and the packages Host installs. Before each test, AsyncTasks
 * run on the calling thread and "enabled" is set, so a loaded list only needs the main looper
 * idled to be delivered. The period test moves the picker across day, week and month and compares
 * the total text with the bar chart. The list test follows each "other" box, broadcast and refresh
 * into preferences and service starts, and the low-usage test hands the data manager's period to
 * the child screen by intent.
 */
package com.melrotra.datamanager.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.melrotra.datamanager.free.Host;
import com.melrotra.datamanager.free.MobileUsage;
import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.utils.AppPref;
import com.melrotra.datamanager.free.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;

/** Data manager, low-usage apps, instruction screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MobileUsage.ShadowManager.class, MobileUsage.ShadowStats.class})
public class DataManagerTest {
    private static final long MIB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void saverOn() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // list tasks run inline, results post to the looper
        MobileUsage.install();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enabled", true).apply();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Returns the item view bound at an adapter position; a position that is not laid out has no
    // holder and fails here with a NullPointerException.
    private static View row(Activity a, int list, int position) {
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    // The chart's first data set holds one bar per slice of the shown period.
    private static IBarDataSet bars(Activity a) {
        return ((BarChart) a.findViewById(R.id.view_chart)).getData().getDataSetByIndex(0);
    }

    // Opens the period popup from the date text and clicks its child at position; 1 gives this
    // week and 2 this month, as the assertions after each call show.
    private void pick(Activity a, int position) {
        click(a, R.id.tv_date_picker);
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void periodPickerMovesTotalAndChart() {
        // 5 MiB at 3:00 today, 2 MiB at 5:00 yesterday and 4 MiB on a day two months back; the
        // second argument of these helpers is the offset in days or months, as the date texts
        // asserted below confirm.
        MobileUsage.add(10001, AppUtils.getHourOfDay(3, 0), 5 * MIB);
        MobileUsage.add(10001, AppUtils.getHourOfDay(5, -1), 2 * MIB);
        MobileUsage.add(10001, AppUtils.getDayOfMonth(8, -2), 4 * MIB);
        AppPref.getPref(app).setDataLimitDaily(300_000_000L);
        AppPref.getPref(app).setDataWarningDaily(200_000_000L);
        DataManagerActivity a = Robolectric.buildActivity(DataManagerActivity.class).setup().get();
        // The first launch also starts the instruction screen.
        assertEquals(InstructionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(a.getString(R.string.text_today), text(a, R.id.tv_date_picker));
        assertEquals("5", text(a, R.id.tv_total_data_usage));
        // Twelve bars cover the day in two-hour slices, so usage at 3:00 lands in index 1.
        assertEquals(12, bars(a).getEntryCount());
        assertEquals(5f, bars(a).getEntryForIndex(1).getY(), 0); // 02:00-04:00
        BarChart chart = a.findViewById(R.id.view_chart);
        // The daily limit and warning each add a line; 300_000_000 bytes is labelled "300MB", so
        // labels use decimal megabytes.
        assertEquals(2, chart.getAxisRight().getLimitLines().size());
        assertEquals("300MB", chart.getAxisRight().getLimitLines().get(0).getLabel());

        click(a, R.id.iv_date_picker_next_arrow); // refused at today
        assertEquals("5", text(a, R.id.tv_total_data_usage));
        click(a, R.id.iv_date_picker_previous_arrow);
        // One step back shows yesterday's date and its 2 MiB total.
        assertEquals(AppUtils.getDateStringWithdMMMFormat(AppUtils.getHourOfDay(0, -1)), text(a, R.id.tv_date_picker));
        assertEquals("2", text(a, R.id.tv_total_data_usage));
        click(a, R.id.iv_date_picker_next_arrow);
        assertEquals(a.getString(R.string.text_today), text(a, R.id.tv_date_picker));
        assertEquals(2, chart.getAxisRight().getLimitLines().size()); // not added again

        pick(a, 1);
        assertEquals(a.getString(R.string.text_this_week), text(a, R.id.tv_date_picker));
        assertEquals(7, bars(a).getEntryCount());
        Calendar now = Calendar.getInstance();
        // The seven bars start at the locale's first weekday, so today's index is its distance
        // from it; for a Wednesday with Sunday first, (4 - 1 + 7) % 7 = 3.
        assertEquals(5f, bars(a).getEntryForIndex((now.get(Calendar.DAY_OF_WEEK) - now.getFirstDayOfWeek() + 7) % 7).getY(), 0);
        // The week view drops the daily threshold lines.
        assertTrue(chart.getAxisRight().getLimitLines().isEmpty());

        pick(a, 2);
        assertEquals(a.getString(R.string.text_this_month), text(a, R.id.tv_date_picker));
        click(a, R.id.iv_date_picker_previous_arrow);
        click(a, R.id.iv_date_picker_previous_arrow);
        // Two steps back shows the month with the 4 MiB usage, formatted as month and year.
        assertEquals(AppUtils.getDateStringWithMMMyyyyFormat(AppUtils.getDayOfMonth(0, -2)), text(a, R.id.tv_date_picker));
        assertEquals("4", text(a, R.id.tv_total_data_usage));
        // a bar per week from each 7th day: 5 bars, 4 in a 28-day month
        int step = -2;
        // Steps back a month at a time until a 28-day month, checking each month's bar count on
        // the way; step ends as that month's offset.
        for (; ; step--) {
            int days = AppUtils.getNumberOfDayInMonth(AppUtils.getDayOfMonth(0, step));
            assertEquals(days == 28 ? 4 : 5, bars(a).getEntryCount());
            if (days == 28) break;
            click(a, R.id.iv_date_picker_previous_arrow);
        }
        // the January before: usage on Jan 30-31 is counted in the last bar only
        MobileUsage.add(10001, AppUtils.getDayOfMonth(29, step - 1), 13 * MIB);
        // One more step back shows the month holding the 13 MiB: its total is 13, week bar 3 is
        // empty and bar 4 holds all of it.
        click(a, R.id.iv_date_picker_previous_arrow);
        assertEquals("13", text(a, R.id.tv_total_data_usage));
        assertEquals(0f, bars(a).getEntryForIndex(3).getY(), 0);
        assertEquals(13f, bars(a).getEntryForIndex(4).getY(), 0);

        Robolectric.buildActivity(DataManagerActivity.class).setup(); // the instruction only once
        // The second launch started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appListRulesAndReloads() {
        // a.big and a.shared share uid 10001, so both are credited with its usage.
        Host.install("a.big", 10001, true);
        Host.install("a.shared", 10001, true);
        Host.install("a.mid", 10002, true);
        Host.install("a.low", 10003, true);
        long today = AppUtils.getHourOfDay(1, 0);
        MobileUsage.add(10001, today, 8 * MIB);
        MobileUsage.add(10002, today, 3 * MIB);
        MobileUsage.add(10003, today, 100 * 1024);
        DataManagerActivity a = Robolectric.buildActivity(DataManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.rv_app_data_usage);
        // Three rows: the two packages of uid 10001 and a.mid; a.low's 100 KB is under the 1 MiB
        // split and stays off this list.
        assertEquals(3, list.getAdapter().getItemCount());
        View mid = row(a, R.id.rv_app_data_usage, 2);
        assertEquals("a.mid", text(mid, R.id.tvName));
        assertEquals("3 MB", text(mid, R.id.tv_data_usage));
        ProgressBar bar = mid.findViewById(R.id.sb_data_usage);
        // Progress is in whole MiB: 3 of 11, where 11 counts uid 10001's 8 MiB once plus a.mid's
        // 3.
        assertEquals(3, bar.getProgress());
        assertEquals(11, bar.getMax()); // a.big and a.shared share their uid's 8 MiB
        assertTrue(((BarChart) a.findViewById(R.id.view_chart)).getAxisRight().getLimitLines().isEmpty()); // none set

        // ticking saves the app and its uid mate (not the default), reloads the VPN; unticking removes them
        SharedPreferences other = app.getSharedPreferences("other", Context.MODE_PRIVATE);
        // Clears earlier starts so that the next started service is the one the tick caused.
        shadowOf(app).clearStartedServices();
        row(a, R.id.rv_app_data_usage, 0).findViewById(R.id.cbOther).performClick();
        assertTrue(other.getBoolean("a.big", false) && other.getBoolean("a.shared", false));
        assertEquals("reload", String.valueOf(shadowOf(app).getNextStartedService().getSerializableExtra("Command")));
        // Idling lets the rebound row accept the second click.
        shadowOf(Looper.getMainLooper()).idle();
        row(a, R.id.rv_app_data_usage, 0).findViewById(R.id.cbOther).performClick();
        // Unticking removes the keys instead of writing false, so "other" ends empty.
        assertTrue(other.getAll().isEmpty());

        // disconnect all: whitelist_other on, "other" cleared, VPN and list reloaded with every box ticked
        other.edit().putBoolean("a.mid", true).apply();
        shadowOf(app).clearStartedServices();
        click(a, R.id.tv_switch_usage_data);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("whitelist_other", false));
        assertTrue(other.getAll().isEmpty());
        assertEquals(a.getString(R.string.data_manager_disconnect_all), text(a, R.id.tv_switch_usage_data));
        assertNotNull(shadowOf(app).getNextStartedService());
        // With no entries left, each box follows the whitelist_other default, which is now true.
        assertTrue(((CheckBox) row(a, R.id.rv_app_data_usage, 2).findViewById(R.id.cbOther)).isChecked());

        // a connection state switches the list's state; a broadcast without one reloads the list
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
        // Connected but not metered: the adapter's otherActive field turns false.
        lbm.sendBroadcast(new Intent(DataManagerActivity.ACTION_RULES_CHANGED)
                .putExtra(DataManagerActivity.EXTRA_CONNECTED, true).putExtra(DataManagerActivity.EXTRA_METERED, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse((Boolean) ReflectionHelpers.getField(list.getAdapter(), "otherActive"));
        // Another 2 MiB lifts a.low above 1 MiB, so the reload from the plain broadcast adds it as
        // a fourth row.
        MobileUsage.add(10003, today, 2 * MIB);
        lbm.sendBroadcast(new Intent(DataManagerActivity.ACTION_RULES_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getAdapter().getItemCount());

        // swipe refresh reloads the VPN and the list, then stops the spinner
        Host.install("a.new", 10005, true);
        MobileUsage.add(10005, today, 9 * MIB);
        shadowOf(app).clearStartedServices();
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(app).getNextStartedService());
        // a.new's 9 MiB is above every other row's usage and it comes first.
        assertEquals("a.new", text(row(a, R.id.rv_app_data_usage, 0), R.id.tvName));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void lowUsageScreenOnTheCallersPeriod() {
        Host.install("a.little", 10001, true);
        Host.install("a.much", 10002, true);
        // One hour into the first day of last month.
        long lastMonth = AppUtils.getDayOfMonth(0, -1) + 3600_000;
        MobileUsage.add(10001, lastMonth, 500 * 1024);
        MobileUsage.add(10002, lastMonth, 3 * MIB);
        // At 3 MiB this app is above the split, so only a.little's 500 KB remains low.
        MobileUsage.add(Process.myUid(), lastMonth, 3 * MIB); // this app
        MobileUsage.add(10001, AppUtils.getHourOfDay(1, 0), 2 * MIB); // this month: not in last month's list
        ActivityController<DataManagerActivity> screen = Robolectric.buildActivity(DataManagerActivity.class).setup();
        DataManagerActivity a = screen.get();
        pick(a, 2);
        click(a, R.id.iv_date_picker_previous_arrow);
        // Drops the instruction screen start so that the next started activity is the one the
        // low-usage button opens.
        shadowOf(app).clearNextStartedActivities();
        click(a, R.id.tv_app_low_data_usage);
        Intent intent = shadowOf(app).getNextStartedActivity();

        // The intent built by the data manager carries its period, so the low screen lists last
        // month.
        DataLowUsageActivity low = Robolectric.buildActivity(DataLowUsageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(low.getString(R.string.data_manager_apps_using_low_data), text(low, R.id.tv_toolbar_title));
        assertEquals(1, ((RecyclerView) low.findViewById(R.id.recycler_view_low_data_usage)).getAdapter().getItemCount());
        assertEquals("a.little", text(row(low, R.id.recycler_view_low_data_usage, 0), R.id.tvName));
        // 500 * 1024 bytes is shown as "500 KB", so a KB is 1024 bytes here.
        assertEquals("500 KB", text(row(low, R.id.recycler_view_low_data_usage, 0), R.id.tv_data_usage));

        // a.little's last month becomes 500 KB plus 1 MiB, above the split, so the rebuilt screen
        // has nothing to list.
        MobileUsage.add(10001, lastMonth, MIB); // none under 1 MiB: the empty text
        low = Robolectric.buildActivity(DataLowUsageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, low.findViewById(R.id.tv_empty_data).getVisibility());
        assertEquals(View.GONE, low.findViewById(R.id.recycler_view_low_data_usage).getVisibility());

        screen.pause().resume(); // back on the data manager: this month's list
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a.little", text(row(a, R.id.rv_app_data_usage, 0), R.id.tvName));
    }

    @Test
    public void instructionPlaysAndSkips() {
        InstructionActivity a = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        AnimationDrawable animation = (AnimationDrawable) a.findViewById(R.id.iv_enable_data).getBackground();
        assertTrue(animation.isRunning());
        // The animation starts on frame 0 and shows frame 1 after 800 ms of looper time.
        assertEquals(animation.getFrame(0), animation.getCurrent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(animation.getFrame(1), animation.getCurrent());
        a.findViewById(R.id.tv_skip).performClick();
        assertTrue(a.isFinishing());
    }
}
