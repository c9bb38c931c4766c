/*
 * Shows mobile data use, as NetworkStatsHelper.getRxBytesMobile reports it, for a day, week or
 * month as a bar chart with a total, lists apps below it, and lets the user move between periods.
 * graphMode and jumpStep together pick the period: the date menu sets the mode and clears jumpStep
 * when the mode changes, the arrows move jumpStep by one, and onResume sets it back to 0. After
 * each change, updateDate writes the label and initBarChart restyles the chart, ending in
 * getDataBetween, which reads byte counts on the UI thread. updateApplicationList then starts an
 * ApplicationListTask for the list. Preference changes, rule broadcasts and database access
 * changes refresh the list or its adapter.
 */
package com.melrotra.datamanager.free.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrotra.datamanager.free.DatabaseHelper;
import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.adapter.AdapterRule;
import com.melrotra.datamanager.free.base.BaseActivity;
import com.melrotra.datamanager.free.service.DataService;
import com.melrotra.datamanager.free.utils.AppPref;
import com.melrotra.datamanager.free.utils.AppUtils;
import com.melrotra.datamanager.free.utils.DayOfWeekAsixValueFormatter;
import com.melrotra.datamanager.free.utils.NetworkStatsHelper;
import com.melrotra.datamanager.free.utils.RightAsixValueFormatter;
import com.melrotra.datamanager.free.utils.Util;
import com.melrotra.datamanager.free.utils.WeekOfMonthAsixValueFormatter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import java.util.ArrayList;

import net.valvinex.common.versionchecker.VersionChecker;

/**
 * graphMode starts at DAY and jumpStep at 0. The package-private fields (swipeRefresh, running,
 * adapterDataUsage, the two arrows, jumpStep, graphMode) are read and written by
 * ApplicationListTask.
 */
public class DataManagerActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "DataSaver.Main";


    /**
     * Received through LocalBroadcastManager by onRulesChanged, where the presence and values of
     * EXTRA_CONNECTED and EXTRA_METERED decide between a full list reload and a network-state
     * change in the adapter.
     */
    public static final String ACTION_RULES_CHANGED = "com.melrotra.datamanager.free.ACTION_RULES_CHANGED";
    public static final String ACTION_QUEUE_CHANGED = "com.melrotra.datamanager.free.ACTION_QUEUE_CHANGED";

    /**
     * Only its presence is checked: onNewIntent reloads the list for any intent that carries it,
     * whatever its value.
     */
    public static final String EXTRA_REFRESH = "Refresh";
    public static final String EXTRA_SIZE = "Size";
    public static final String EXTRA_CONNECTED = "Connected";
    public static final String EXTRA_METERED = "Metered";

    /**
     * Matched in onRequestPermissionsResult; only this request code with a granted first result
     * leads to DataService.reload.
     */
    public static final int REQUEST_ROAMING = 4;
    /**
     * Below this SDK level, or when Util.hasXposed reports true, onNewIntent, onResume, onPause
     * and onDestroy skip their own work (onDestroy still unregisters what onCreate registered).
     */
    private static final int MIN_SDK = Build.VERSION_CODES.LOLLIPOP_MR1;
    // Preferences
    private SharedPreferences prefs;

    @BindView(R.id.toolbar)
    Toolbar toolbar;


    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;

    private NestedScrollView nestedScrollView;
    private RecyclerView rvAppDataUsage;
    /**
     * Assigned in onCreate, after initDatePicker and initInstruction have run; ApplicationListTask
     * checks it for null before each use.
     */
    SwipeRefreshLayout swipeRefresh;
    /**
     * Set true in onCreate and false in onDestroy past its guard; ApplicationListTask skips all
     * view updates while it is false.
     */
    boolean running = false;
    /**
     * Null until onCreate builds it and again after onDestroy; every reader in this class and in
     * ApplicationListTask checks for null first.
     */
    AdapterRule adapterDataUsage = null;
    private AlertDialog dialogVpn = null;
    private AlertDialog dialogDoze = null;
    private AlertDialog dialogLegend = null;
    private AlertDialog dialogAbout = null;
    private TextView tvTotalDataUsage, tvTotalDataUsageUnit, tvTotalDataUsageTitle;
    private PowerMenu powerMenu;
    private BarChart barChart;
    private TextView tvDatePicker;
    private View viewAsisDate;

    private AppPref appPref;

    /**
     * Each arrow tap disables both, and ApplicationListTask.onPostExecute enables them again. A
     * new step therefore cannot start while the list for the last one is loading.
     */
    ImageView ivDatePickerPreviousArrow;
    ImageView ivDatePickerNextArrow;

    /**
     * 0 is the current period, as onResume uses it. The previous arrow lowers it by one and the
     * next arrow raises it by one, and every AppUtils bound, the chart and the list read it.
     */
    int jumpStep;

    @OnClick({R.id.iv_app_used_data, R.id.tv_app_used_data})
    void onViewAppsUsedData() {
        // Toggles the app list. The expand arrow is rotated to -90 while the list shows and back
        // to 0 while it is hidden.
        if (rvAppDataUsage.getVisibility() == View.VISIBLE) {
            rvAppDataUsage.setVisibility(View.GONE);
            findViewById(R.id.ic_arrow_expand_1).setRotation(0);
        } else {
            findViewById(R.id.ic_arrow_expand_1).setRotation(-90);
            rvAppDataUsage.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.iv_app_low_used_data, R.id.tv_app_low_used_data})
    void onViewLowAppsUsedData() {
        // Passes the shown period on, with the mode sent as its index 0 to 2, so the other screen
        // can work on the same range.
        Intent intent = new Intent(this, DataLowUsageActivity.class);
        intent.putExtra("K_JUMP_STEP", jumpStep);
        intent.putExtra("K_GRAPH_MODE", graphMode.getIndex());
        startActivity(intent);
    }

    @BindView(R.id.tv_switch_usage_data)
    TextView tvSwitchUsageData;
    @BindView(R.id.iv_switch_usage_data)
    ImageView ivSwitchUsageData;

    @OnClick({R.id.tv_switch_usage_data, R.id.iv_switch_usage_data})
    void onSwitchUsageData() {
        // Flips whitelist_other; the "other" preferences file is cleared on both paths. Writing
        // the flag also reaches onSharedPreferenceChanged, which reruns the list task, so no
        // explicit list reload is needed here.
        boolean whitelist = prefs.getBoolean("whitelist_other", false);
        getSharedPreferences("other", Context.MODE_PRIVATE).edit().clear().apply();
        SharedPreferences.Editor edit = prefs.edit();
        if (!whitelist) {
            edit.putBoolean("whitelist_other", true).apply();
            // Same text and icon mapping as onResume: a true flag shows
            // data_manager_disconnect_all with ic_switch_off, a false one shows
            // data_manager_connect_all with ic_switch_on.
            tvSwitchUsageData.setText(R.string.data_manager_disconnect_all);
            ivSwitchUsageData.setImageResource(R.drawable.ic_switch_off);
        } else {
            edit.putBoolean("whitelist_other", false).apply();
            DataService.reload(this, false);
            tvSwitchUsageData.setText(R.string.data_manager_connect_all);
            ivSwitchUsageData.setImageResource(R.drawable.ic_switch_on);
        }
        // Runs on both paths after the new flag has been put, so the service is reloaded against
        // the updated preference.
        DataService.reload(this, false);
    }

    @OnClick(R.id.tv_date_picker)
    void onDatePicker(View view) {
        //Mo menu PowerMenu
        powerMenu = new PowerMenu.Builder(this)
                .addItem(new PowerMenuItem(getString(R.string.power_menu_day), false)) // add an item.
                .addItem(new PowerMenuItem(getString(R.string.power_menu_week), false))
                .addItem(new PowerMenuItem(getString(R.string.power_menu_month), false))
                .setAnimation(MenuAnimation.FADE)
                .setMenuRadius(4f) // sets the corner radius.
                .setWidth(view.getWidth())
                .setTextColor(Color.BLACK)
                .setSelectedTextColor(Color.GRAY)
                .setMenuColor(Color.WHITE)
                .setSelectedMenuColor(getResources().getColor(R.color.colorPrimary))
                .setOnMenuItemClickListener((position, item) -> {
                    // Menu positions equal GraphMode indexes (0 DAY, 1 WEEK, 2 MONTH). jumpStep
                    // resets only on a real mode change, so picking the current mode again keeps
                    // the period on screen.
                    if (graphMode.getIndex() != position) {
                        jumpStep = 0;
                    }
                    switch (position) {
                        case 0:
                            tvTotalDataUsageTitle.setText(R.string.home_mobile_data_used_today);
                            graphMode = GraphMode.DAY;
                            break;
                        case 1:
                            tvTotalDataUsageTitle.setText(R.string.home_mobile_data_used_this_week);
                            graphMode = GraphMode.WEEK;
                            break;
                        case 2:
                            tvTotalDataUsageTitle.setText(R.string.home_mobile_data_used_this_month);
                            graphMode = GraphMode.MONTH;
                            break;
                    }
                    // updateDate and initBarChart read the new graphMode and jumpStep, so they
                    // must follow the switch. The list reload goes last and runs in the
                    // background.
                    updateDate();
                    initBarChart();
                    powerMenu.dismiss();
                    updateApplicationList();
                }).build();
        powerMenu.showAsDropDown(view);
    }

    @OnClick(R.id.toolbar_back)
    void onBackToolbar() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // appPref is read later by initInstruction and, for the daily limit lines, by
        // initBarChart.
        appPref = AppPref.getPref(this);
        super.onCreate(savedInstanceState);

        // Must precede initDatePicker, which writes to tvTotalDataUsageTitle and, through
        // updateDate, to tvDatePicker.
        initView();

        // The chart is not drawn here: onCreate never calls initBarChart, so the first draw
        // happens in onResume, which follows.
        initDatePicker();
        initInstruction();

        nestedScrollView.getParent().requestChildFocus(nestedScrollView, nestedScrollView);
        running = true;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // With fixed size off, nested scrolling off and auto-measure on, the list takes its full
        // height inside the NestedScrollView, and the outer view does the scrolling.
        rvAppDataUsage.setHasFixedSize(false);
        rvAppDataUsage.setNestedScrollingEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setAutoMeasureEnabled(true);
        rvAppDataUsage.setLayoutManager(llm);
        adapterDataUsage = new AdapterRule(this);
        rvAppDataUsage.setAdapter(adapterDataUsage);

        // Swipe to refresh
        TypedValue tv = new TypedValue();
        // Resolves the theme's primary colour into tv.data, used below as the spinner's
        // background.
        getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeColors(Color.WHITE, Color.WHITE, Color.WHITE);
        swipeRefresh.setProgressBackgroundColorSchemeColor(tv.data);
        // A pull reloads the DataService and reruns the list task; the task stops the spinner when
        // it finishes.
        swipeRefresh.setOnRefreshListener(() -> {
            DataService.reload(this, false);
            updateApplicationList();
        });

        // Listen for preference changes
        prefs.registerOnSharedPreferenceChangeListener(this);

        // Listen for rule changes
        IntentFilter ifr = new IntentFilter(ACTION_RULES_CHANGED);
        LocalBroadcastManager.getInstance(this).registerReceiver(onRulesChanged, ifr);

        // Listen for added/removed applications
        IntentFilter ifPackage = new IntentFilter();
        ifPackage.addAction(Intent.ACTION_PACKAGE_ADDED);
        ifPackage.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // The package scheme is needed for the added and removed actions to match, as those
        // intents carry package: data URIs.
        ifPackage.addDataScheme("package");
        registerReceiver(packageChangedReceiver, ifPackage);

        // First list load. running, the adapter and swipeRefresh are all set by now, so the task
        // updates the views when it finishes.
        updateApplicationList();
    }

    @Override
    protected void initToolbar() {
        toolbarTitle.setText(getText(R.string.title_data_manager));
    }

    private void initView() {
        nestedScrollView = findViewById(R.id.nt_scroll_view);
        rvAppDataUsage = findViewById(R.id.rv_app_data_usage);
        tvTotalDataUsage = findViewById(R.id.tv_total_data_usage);
        tvTotalDataUsageUnit = findViewById(R.id.tv_total_data_usage_unit);
        tvTotalDataUsageTitle = findViewById(R.id.tv_total_data_usage_title);
        barChart = findViewById(R.id.view_chart);
        tvDatePicker = findViewById(R.id.tv_date_picker);
        viewAsisDate = findViewById(R.id.view_asis_date);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (Build.VERSION.SDK_INT < MIN_SDK || Util.hasXposed(this))
            return;

        // setIntent makes getIntent return this newest intent. Only an intent with EXTRA_REFRESH
        // reloads the list.
        setIntent(intent);
        if (intent.hasExtra(EXTRA_REFRESH))
            updateApplicationList();
    }

    @Override
    protected void onResume() {
        // On the guarded path the access listener is never added, and onPause on the same path
        // skips removing it, so the two stay paired.
        if (Build.VERSION.SDK_INT < MIN_SDK || Util.hasXposed(this)) {
            super.onResume();
            return;
        }
        // The switch is set from the stored flag on every resume. onCreate does not set it, so
        // this is also its first setting.
        boolean whitelist = prefs.getBoolean("whitelist_other", false);
        if (whitelist) {
            tvSwitchUsageData.setText(R.string.data_manager_disconnect_all);
            ivSwitchUsageData.setImageResource(R.drawable.ic_switch_off);
        } else {
            tvSwitchUsageData.setText(R.string.data_manager_connect_all);
            ivSwitchUsageData.setImageResource(R.drawable.ic_switch_on);
        }
        // Added here and removed in onPause, so database access changes refresh the adapter only
        // while the screen is in front.
        DatabaseHelper.getInstance(this).addAccessChangedListener(accessChangedListener);
        if (adapterDataUsage != null)
            adapterDataUsage.notifyDataSetChanged();

        super.onResume();
        // Every return to the screen jumps back to the current period while keeping the selected
        // mode; the app list follows when it showed another period.
        boolean otherPeriod = jumpStep != 0;
        jumpStep = 0;
        // Runs on each resume, so the totals and bars are read again. After onCreate this is also
        // the chart's first draw.
        initBarChart();
        updateDate();
        if (otherPeriod) updateApplicationList();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (Build.VERSION.SDK_INT < MIN_SDK || Util.hasXposed(this))
            return;

        DatabaseHelper.getInstance(this).removeAccessChangedListener(accessChangedListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Disposed and unregistered before the guard, so this runs on every path, as onCreate
        // registers on every path.
        VersionChecker.dispose();

        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(onRulesChanged);

        unregisterReceiver(packageChangedReceiver);

        if (Build.VERSION.SDK_INT < MIN_SDK || Util.hasXposed(this)) {
            super.onDestroy();
            return;
        }

        // A list task that finishes after this point sees running false and leaves the views
        // alone.
        running = false;
        adapterDataUsage = null;

        if (dialogVpn != null) {
            dialogVpn.dismiss();
            dialogVpn = null;
        }

        if (dialogDoze != null) {
            dialogDoze.dismiss();
            dialogDoze = null;
        }

        if (dialogLegend != null) {
            dialogLegend.dismiss();
            dialogLegend = null;
        }
        if (dialogAbout != null) {
            dialogAbout.dismiss();
            dialogAbout = null;
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // grantResults can be empty when the request is interrupted, hence the length check before
        // reading the first entry.
        if (requestCode == REQUEST_ROAMING && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            DataService.reload(this, false);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String name) {
        // Logs every change. getAll().get(name) is null for a removed key, which prints as "null".
        Log.i(TAG, "Preference " + name + "=" + prefs.getAll().get(name));
        if ("enabled".equals(name)) {
            prefs.getBoolean(name, false);

        } else if ("screen_on".equals(name) || "whitelist_other".equals(name) || "screen_other".equals(name)) {
            // Only these three keys rerun the list task; any other key is just logged.
            // onSwitchUsageData's write of whitelist_other arrives here as well.
            updateApplicationList();
        }
    }

    private BroadcastReceiver onRulesChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapterDataUsage == null)
                return;

            // Without both connection extras the whole list is reloaded. With both, only the
            // adapter's network state changes: connected and metered gives mobile, connected and
            // unmetered gives Wi-Fi, and not connected gives disconnected without reading METERED.
            if (!intent.hasExtra(EXTRA_CONNECTED) || !intent.hasExtra(EXTRA_METERED)) {
                updateApplicationList();
            } else if (intent.getBooleanExtra(EXTRA_CONNECTED, false)) {
                if (intent.getBooleanExtra(EXTRA_METERED, false))
                    adapterDataUsage.setMobileActive();
                else
                    adapterDataUsage.setWifiActive();
            } else
                adapterDataUsage.setDisconnected();
        }
    };

    private BroadcastReceiver packageChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * runOnUiThread moves the adapter refresh onto the UI thread, whatever thread DatabaseHelper
     * calls from. The adapter is redrawn only while it reports isLive.
     */
    private DatabaseHelper.AccessChangedListener accessChangedListener = () -> {
        runOnUiThread(() -> {
            // Update access
            if (adapterDataUsage != null && adapterDataUsage.isLive())
                adapterDataUsage.notifyDataSetChanged();
        });
    };

    @SuppressLint("StaticFieldLeak")
    private void updateApplicationList() {
        // Each call starts a new task on the shared thread pool, so several tasks can run at once.
        // Each result is written to the adapter as it finishes, in finishing order.
        new ApplicationListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Starts as DAY, matching the "today" title that initDatePicker sets; only the date picker
     * menu changes it.
     */
    GraphMode graphMode = GraphMode.DAY;


    private void initDatePicker() {
        tvTotalDataUsageTitle.setText(R.string.home_mobile_data_used_today);

        jumpStep = 0;

        updateDate();
        ivDatePickerPreviousArrow = findViewById(R.id.iv_date_picker_previous_arrow);
        ivDatePickerNextArrow = findViewById(R.id.iv_date_picker_next_arrow);

        // Stepping back has no lower bound. The chart and totals are read on the UI thread by
        // initBarChart before the list task starts.
        ivDatePickerPreviousArrow.setOnClickListener(view -> {
            jumpStep--;
            initBarChart();
            updateDate();
            updateApplicationList();
            ivDatePickerPreviousArrow.setClickable(false);
            ivDatePickerNextArrow.setClickable(false);
        });
        ivDatePickerNextArrow.setOnClickListener(view -> {
            // Whatever the mode, the test uses the day bound for the current jumpStep. While
            // isSameDay holds for it, the tap does nothing and the arrows stay enabled.
            long date = AppUtils.getHourOfDay(0, jumpStep);
            if (!AppUtils.isSameDay(date)) {
                jumpStep++;
                initBarChart();
                updateDate();
                updateApplicationList();
                ivDatePickerPreviousArrow.setClickable(false);
                ivDatePickerNextArrow.setClickable(false);
            }
        });
    }

    private void initInstruction() {
        // The counter is raised and stored on every onCreate. The instruction screen opens only
        // when it goes from 0 to 1, so on the first creation; a later one, such as 1 to 2, skips
        // it.
        int count = appPref.getInt("count", 0);
        appPref.setInt("count", ++count);
        if (count == 1) {
            //show instruction
            startActivity(new Intent(this, InstructionActivity.class));
        }
    }

    private void updateDate() {
        // The current period gets a fixed label; any other period shows a date text. WEEK shows
        // day 0 to day 6 of the week, its last day rather than the exclusive bound at 7 that the
        // data ranges use.
        switch (graphMode) {
            case DAY:
                if (!AppUtils.isSameDay(AppUtils.getHourOfDay(0, jumpStep)))
                    tvDatePicker.setText(AppUtils.getDateStringWithdMMMFormat(AppUtils.getHourOfDay(0, jumpStep)));
                else
                    tvDatePicker.setText(R.string.text_today);
                break;
            case WEEK:
                if (!AppUtils.isSameWeek(AppUtils.getDayOfWeek(0, jumpStep)))
                    tvDatePicker.setText(String.format("%s - %s", AppUtils.getDateStringWithdMMMFormat(AppUtils.getDayOfWeek(0, jumpStep)), AppUtils.getDateStringWithdMMMFormat(AppUtils.getDayOfWeek(6, jumpStep))));
                else
                    tvDatePicker.setText(R.string.text_this_week);
                break;
            case MONTH:
                if (!AppUtils.isSameMonth(AppUtils.getDayOfMonth(0, jumpStep)))
                    tvDatePicker.setText(AppUtils.getDateStringWithMMMyyyyFormat(AppUtils.getDayOfMonth(0, jumpStep)));
                else
                    tvDatePicker.setText(R.string.text_this_month);
                break;
        }
    }

    /**
     * The index matches the date menu positions and is the value sent as K_GRAPH_MODE.
     */
    public enum GraphMode {
        DAY(0), WEEK(1), MONTH(2);

        private int index;

        GraphMode(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }


    /**
     * Reconfigures the whole chart on every call, because the mode and the month length change the
     * axis range, label count and formatter. It ends by loading the values through getDataBetween.
     */
    private void initBarChart() {
        barChart.setDragEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.getDescription().setEnabled(false);
        barChart.animateY(500);
        barChart.setDrawGridBackground(false);
        barChart.getLegend().setEnabled(false);
        barChart.setFitBars(true);
        barChart.setRadius(5);
        barChart.setHighlightFullBarEnabled(true);
        barChart.setClipValuesToContent(true);

        // Touch is turned off along with drag and scale, so the chart only displays.
        barChart.setEnabled(false);
        barChart.setClickable(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // X labels appear only in WEEK and MONTH. DAY shows viewAsisDate instead, a separate view
        // made visible just in that mode.
        xAxis.setDrawLabels(graphMode == GraphMode.WEEK || graphMode == GraphMode.MONTH);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        // Bars sit at x = 0 to n-1, so a range from -0.5 to n-0.5 leaves half a slot on each side:
        // 12 bars in DAY give a maximum of 11.5, and 7 in WEEK give 6.5.
        xAxis.setAxisMinimum(-0.5f);
        switch (graphMode) {
            case DAY:
                viewAsisDate.setVisibility(View.VISIBLE);
                xAxis.setAxisMaximum(11.5f);
                xAxis.setLabelCount(12);
                break;
            case WEEK:
                viewAsisDate.setVisibility(View.INVISIBLE);
                xAxis.setAxisMaximum(6.5f);
                xAxis.setLabelCount(7);
                xAxis.setValueFormatter(new DayOfWeekAsixValueFormatter());
                break;
            case MONTH:
                viewAsisDate.setVisibility(View.INVISIBLE);
                xAxis.setValueFormatter(new WeekOfMonthAsixValueFormatter(jumpStep));
                // For month lengths 28 to 31, % 4 here and % 28 in getDataBetween are both zero
                // only at 28. A 28-day month gets a maximum of 3.5 and 4 labels; any other month
                // gets 4.5 and 5, one per bar.
                xAxis.setAxisMaximum(AppUtils.getNumberOfDayInMonth(AppUtils.getDayOfMonth(0, jumpStep)) % 4 == 0 ? 3.5f : 4.5f);
                xAxis.setLabelCount(AppUtils.getNumberOfDayInMonth(AppUtils.getDayOfMonth(0, jumpStep)) % 4 == 0 ? 4 : 5);
                break;
        }

        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisLineColor(ColorTemplate.rgb("#dadada"));
        xAxis.setTextColor(ColorTemplate.rgb("#b8b8b8"));


        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextColor(ColorTemplate.rgb("#b8b8b8"));
        leftAxis.setLabelCount(6, true);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setAxisMinimum(0);


        YAxis rightAxis = barChart.getAxisRight();
        // The lines of an earlier call go first, so each call shows only the current ones.
        rightAxis.removeAllLimitLines();
        // Only DAY gets lines. In WEEK and MONTH the axis is left with none, because
        // removeAllLimitLines ran above.
        if (graphMode == GraphMode.DAY) {
            long dataWarningDaily = appPref.getDataWarningDaily();
            long dataLimitDaily = appPref.getDataLimitDaily();
            // Limits are stored in bytes. They are drawn in whole MiB, as the bars are, and
            // labelled in decimal megabytes with truncation, as they were entered: 250,000,000
            // gives a line at 238 labelled "250MB".
            LimitLine llLimitDaily = new LimitLine(dataLimitDaily / 1024 / 1024);
            llLimitDaily.setLabel((dataLimitDaily / 1000 / 1000) + "MB");
            llLimitDaily.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            llLimitDaily.setTextSize(11);
            llLimitDaily.setLineColor(ColorTemplate.rgb("#ff0000"));
            llLimitDaily.setTextColor(ColorTemplate.rgb("#b8b8b8"));


            // A stored 0 means no line. The LimitLine is still built but is not added.
            if (dataLimitDaily != 0)
                rightAxis.addLimitLine(llLimitDaily);

            LimitLine llWarningDaily = new LimitLine(dataWarningDaily / 1024 / 1024);
            llWarningDaily.setLabel((dataWarningDaily / 1000 / 1000) + "MB");
            llWarningDaily.setTextSize(11);
            llWarningDaily.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            llWarningDaily.setLineColor(ColorTemplate.rgb("#ffa500"));
            llWarningDaily.setTextColor(ColorTemplate.rgb("#b8b8b8"));

            if (dataWarningDaily != 0)
                rightAxis.addLimitLine(llWarningDaily);
        }

        rightAxis.setDrawLabels(true);
        rightAxis.setMinWidth(getResources().getDimension(R.dimen.dp40));
        rightAxis.setDrawGridLines(true);
        rightAxis.setAxisLineWidth(1f);
        rightAxis.setGridColor(ColorTemplate.rgb("#dadada"));
        rightAxis.setDrawAxisLine(false);
        rightAxis.setValueFormatter(new RightAsixValueFormatter());
        rightAxis.setAxisMinimum(0);
        rightAxis.setTextColor(ColorTemplate.rgb("#b8b8b8"));
        rightAxis.setTextSize(11);
        // Forcing the count gives exactly three evenly spaced labels, from 0 to the axis top.
        rightAxis.setLabelCount(3, true);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        getDataBetween();
    }

    /**
     * Reads byte counts synchronously on the caller's thread: one call for the total plus one per
     * bar, which is 13 calls in DAY, 8 in WEEK and 5 or 6 in MONTH.
     */
    private void getDataBetween() {
        barChart.invalidate();
        switch (graphMode) {
            case DAY:
                long totalByHour = NetworkStatsHelper.getRxBytesMobile(this, AppUtils.getHourOfDay(0, jumpStep), AppUtils.getHourOfDay(24, jumpStep));
                // The number and the unit come from the same byte count, so the two texts always
                // match.
                tvTotalDataUsage.setText(AppUtils.getFileSizeNoUnits(totalByHour));
                tvTotalDataUsageUnit.setText(AppUtils.getUnitBySize(totalByHour));
                break;
            case WEEK:
                long totalByWeek = NetworkStatsHelper.getRxBytesMobile(this, AppUtils.getDayOfWeek(0, jumpStep), AppUtils.getDayOfWeek(7, jumpStep));
                tvTotalDataUsage.setText(AppUtils.getFileSizeNoUnits(totalByWeek));
                tvTotalDataUsageUnit.setText(AppUtils.getUnitBySize(totalByWeek));
                break;
            case MONTH:
                int daysInMonth = AppUtils.getNumberOfDayInMonth(AppUtils.getDayOfMonth(0, jumpStep));
                long totalByMonth = NetworkStatsHelper.getRxBytesMobile(this, AppUtils.getDayOfMonth(0, jumpStep), AppUtils.getDayOfMonth(daysInMonth, jumpStep));
                tvTotalDataUsage.setText(AppUtils.getFileSizeNoUnits(totalByMonth));
                tvTotalDataUsageUnit.setText(AppUtils.getUnitBySize(totalByMonth));
                break;

        }


        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        switch (graphMode) {
            case DAY:
                // Twelve two-hour bars: bar i spans hours 2i to 2i+2, so bar 5 covers hours 10 to
                // 12. Sizes are cut to whole MiB, so a bar under 1,048,576 bytes shows as 0.
                for (int i = 0; i < 12; i++) {
                    long size = NetworkStatsHelper.getRxBytesMobile(this, AppUtils.getHourOfDay(i * 2, jumpStep), AppUtils.getHourOfDay((i * 2) + 2, jumpStep));
                    long sizeToMB = size / 1024 / 1024;
                    yVals1.add(new BarEntry(i, sizeToMB));
                }
                break;
            case WEEK:
                // Bar i spans day i to day i+1 of the week, seven bars in all.
                for (int i = 0; i < 7; i++) {
                    long size = NetworkStatsHelper.getRxBytesMobile(this, AppUtils.getDayOfWeek(i, jumpStep), AppUtils.getDayOfWeek(i + 1, jumpStep));
                    long sizeToMB = size / 1024 / 1024;
                    yVals1.add(new BarEntry(i, sizeToMB));

                }
                break;
            case MONTH:
                // Months of exactly 28 days get 4 bars; every other length gets 5. Every bar but
                // the last covers seven days from day index i*7; the last bar starts at i*7 and
                // ends at the first day of the next month, so in a 28-day month bar 3 covers
                // days 21 to 28.
                int length = AppUtils.getNumberOfDayInMonth(AppUtils.getDayOfMonth(0, jumpStep)) % 28 == 0 ? 4 : 5;
                // In a 31-day month the fifth bar starts at day index 28 and runs to the next
                // month's start, so it covers three days. In a 29-day month it covers one.
                for (int i = 0; i < length; i++) {
                    long size;
                    long sizeToMB;
                    if (i < length - 1) {
                        size = NetworkStatsHelper.getRxBytesMobile(this, AppUtils.getDayOfMonth(i * 7, jumpStep), AppUtils.getDayOfMonth((i + 1) * 7, jumpStep));
                        sizeToMB = size / 1024 / 1024;
                    } else {
                        // the last bar runs until the first day of the next month
                        size = NetworkStatsHelper.getRxBytesMobile(this, AppUtils.getDayOfMonth(i * 7, jumpStep), AppUtils.getDayOfMonth(0, jumpStep + 1));
                        sizeToMB = size / 1024 / 1024;
                    }
                    yVals1.add(new BarEntry(i, sizeToMB));
                }
                break;
        }
        // The first call creates the BarData; later calls keep that data set and only swap its
        // values, so the colour set at creation stays. Both notify calls make the chart recompute
        // its ranges for the new values and bar count.
        if (barChart.getData() != null && barChart.getData().getDataSetCount() > 0) {
            BarDataSet barDataSet = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            barDataSet.setDrawValues(false);
            barDataSet.setDrawIcons(false);
            barDataSet.setHighLightColor(ColorTemplate.rgb("#1d7655"));
            barDataSet.setValues(yVals1);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet set;
            set = new BarDataSet(yVals1, "");
            set.setDrawValues(false);
            set.setDrawIcons(false);
            set.setHighLightColor(ColorTemplate.rgb("#1d7655"));
            set.setColor(ColorTemplate.rgb("#0a71ef"));

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // Half of each unit slot is bar and half is gap, so the bars are evenly spaced within
            // the -0.5 margins.
            data.setBarWidth(0.5f);
            data.setValueTextColor(ColorTemplate.rgb("#b8b8b8"));
            barChart.setData(data);
        }

    }

    /**
     * The layout must contain every view that initView and initDatePicker look up, since those
     * views are used without null checks.
     */
    @Override
    protected int onLayout() {
        return R.layout.activity_data_usage;
    }
}
