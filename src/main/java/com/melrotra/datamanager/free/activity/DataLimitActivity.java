/*
 * Lets the user turn daily and monthly data warnings and limits on and off, set their amounts and
 * pick the day the month starts, all stored through AppPref. At start every switch and row text is
 * filled from the stored values. A tap on a row's layout goes through flip, which toggles the
 * switch, opens the row's dialog only when it turns on, and returns the new state for the matching
 * AppPref setter. The dialog's callback then redraws the row through formatData, and taps on a
 * card header show or hide that card's section via toggle.
 */
package com.melrotra.datamanager.free.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.base.BaseActivity;
import com.melrotra.datamanager.free.base.BaseDialog;
import com.melrotra.datamanager.free.dialog.DialogSetDataLimitDaily;
import com.melrotra.datamanager.free.dialog.DialogSetDataLimitMonthly;
import com.melrotra.datamanager.free.dialog.DialogSetDataWarningDaily;
import com.melrotra.datamanager.free.dialog.DialogSetDataWarningMonthly;
import com.melrotra.datamanager.free.dialog.DialogSetStartDayOfMonth;
import com.melrotra.datamanager.free.utils.AppPref;

/**
 * Daily and monthly data limits and warnings. A row's tap flips its switch and enabled flag;
 * switching on opens the row's dialog, whose result is shown in the row. The two card headers
 * fold and unfold their sections.
 */
public class DataLimitActivity extends BaseActivity {
    @BindView(R.id.layout_monthly)
    ViewGroup layoutMonthly;
    @BindView(R.id.layout_daily)
    ViewGroup layoutDaily;
    @BindView(R.id.cv_monthly_data_limit)
    CardView cvMonthlyDataLimit;
    @BindView(R.id.cv_daily_data_limit)
    CardView cvDailyDataLimit;
    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * The taps handled here arrive on the surrounding row layouts, which call flip to set these
     * switches.
     */
    @BindView(R.id.swith_enable_data_warning_monthly)
    Switch swithEnableDataWarningMonthly;
    @BindView(R.id.swith_enable_data_warning_daily)
    Switch swithEnableDataWarningDaily;
    @BindView(R.id.swith_enable_data_limit_monthly)
    Switch swithEnableDataLimitMonthly;
    @BindView(R.id.swith_enable_data_limit_daily)
    Switch swithEnableDataLimitDaily;
    @BindView(R.id.tv_data_limit_monthly)
    TextView tvDataLimitMonthly;
    @BindView(R.id.iv_next_down_monthly)
    ImageView ivNextDownMonthly;
    @BindView(R.id.iv_next_down_daily)
    ImageView ivNextDownDaily;
    @BindView(R.id.tv_data_warning_monthly)
    TextView tvDataWarningMonthly;
    @BindView(R.id.tv_data_warning_daily)
    TextView tvDataWarningDaily;
    @BindView(R.id.tv_data_limit_daily)
    TextView tvDataLimitDaily;
    @BindView(R.id.tv_start_day_of_month)
    TextView tvStartDayOfMonth;
    @BindView(R.id.layout_swith_data_warning_monthly)
    ConstraintLayout layoutSwithDataWarningMonthly;
    @BindView(R.id.layout_swith_data_limit_monthly)
    ConstraintLayout layoutSwithDataLimitMonthly;
    @BindView(R.id.layout_swith_data_warning_daily)
    ConstraintLayout layoutSwithDataWarningDaily;
    @BindView(R.id.layout_swith_data_limit_daily)
    ConstraintLayout layoutSwithDataLimitDaily;

    private AppPref appPref;

    @Override
    protected int onLayout() {
        return R.layout.activity_data_limit;
    }

    @Override
    protected void initToolbar() {
        toolbarTitle.setText(R.string.data_limit_screen_title);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPref = AppPref.getPref(this);
        // Switches and row texts start from the stored flags and amounts; a unit that was never
        // saved reads as "MB".
        swithEnableDataWarningMonthly.setChecked(appPref.isEnabledDataWarningMonthly());
        swithEnableDataLimitMonthly.setChecked(appPref.isEnabledDataLimitMonthly());
        swithEnableDataWarningDaily.setChecked(appPref.isEnabledDataWarningDaily());
        swithEnableDataLimitDaily.setChecked(appPref.isEnabledDataLimitDaily());
        tvDataWarningMonthly.setText(formatData(appPref.getDataWarningMonthly(), appPref.getUnitDataWarningMonthly()));
        tvDataLimitMonthly.setText(formatData(appPref.getDataLimitMonthly(), appPref.getUnitDataLimitMonthly()));
        tvDataWarningDaily.setText(formatData(appPref.getDataWarningDaily(), appPref.getUnitDataWarningDaily()));
        tvDataLimitDaily.setText(formatData(appPref.getDataLimitDaily(), appPref.getUnitDataLimitDaily()));
        tvStartDayOfMonth.setText(getString(R.string.data_limit_row_start_day, appPref.getStartDayOfMonth()));
    }

    /** Bytes shown in the unit they were entered in, e.g. 2,500,000,000 and "GB" give "2.5 GB". */
    private String formatData(long data, String units) {
        // Any unit but "GB" (in any letter case) is treated as MB, so 500,000,000 with "MB" gives
        // "500.0 MB".
        return (units.equalsIgnoreCase("GB") ? data / 1e9f : data / 1e6f) + " " + units;
    }

    /** Shows or hides a section and turns its arrow. */
    private void toggle(ViewGroup section, ImageView arrow) {
        // Anything not VISIBLE counts as hidden, so a tap shows the section and turns the arrow to
        // 180. The next tap hides it with GONE and resets the arrow to 0.
        boolean show = section.getVisibility() != View.VISIBLE;
        section.setVisibility(show ? View.VISIBLE : View.GONE);
        arrow.setRotation(show ? 180 : 0);
    }

    @OnClick(R.id.cv_monthly_data_limit)
    void onCvMonthlyDataLimitClicked() {
        toggle(layoutMonthly, ivNextDownMonthly);
    }

    @OnClick(R.id.cv_daily_data_limit)
    void onCvDailyDataLimitClicked() {
        toggle(layoutDaily, ivNextDownDaily);
    }

    /** Flips a row's switch and returns its new state; switched on, the row's dialog opens. */
    private boolean flip(Switch row, BaseDialog dialog) {
        // The new state is read from the switch itself, not from AppPref, so the switch and the
        // stored flag agree only because each caller saves the return value.
        boolean on = !row.isChecked();
        row.setChecked(on);
        // Switching off opens no dialog and leaves the stored amount and the row text as they
        // were.
        if (on)
            dialog.show();
        return on;
    }

    @OnClick(R.id.layout_swith_data_warning_monthly)
    void onDataWarningMonthlyClick() {
        // The dialog is created on every tap but shown only when the switch turns on, and the
        // enabled flag is saved at once. The dialog's callback later rewrites the row text with
        // the amount and unit it reports.
        appPref.setEnabledDataWarningMonthly(flip(swithEnableDataWarningMonthly,
                new DialogSetDataWarningMonthly(this, (data, units) -> tvDataWarningMonthly.setText(formatData(data, units)))));
    }

    @OnClick(R.id.layout_swith_data_limit_monthly)
    void onDataLimitMonthlyClick() {
        appPref.setEnabledDataLimitMonthly(flip(swithEnableDataLimitMonthly,
                new DialogSetDataLimitMonthly(this, (data, units) -> tvDataLimitMonthly.setText(formatData(data, units)))));
    }

    @OnClick(R.id.layout_swith_data_warning_daily)
    void onDataWarningDailyClick() {
        appPref.setEnabledDataWarningDaily(flip(swithEnableDataWarningDaily,
                new DialogSetDataWarningDaily(this, (data, units) -> tvDataWarningDaily.setText(formatData(data, units)))));
    }

    @OnClick(R.id.layout_swith_data_limit_daily)
    void onDataLimitDailyClick() {
        appPref.setEnabledDataLimitDaily(flip(swithEnableDataLimitDaily,
                new DialogSetDataLimitDaily(this, (data, units) -> tvDataLimitDaily.setText(formatData(data, units)))));
    }

    @OnClick(R.id.layout_start_day_of_month)
    void onStartDayOfMonthClick() {
        // The start-day row has no switch, so its dialog opens on every tap and its callback
        // redraws the row with the chosen day.
        new DialogSetStartDayOfMonth(this, day -> tvStartDayOfMonth.setText(getString(R.string.data_limit_row_start_day, day))).show();
    }

    @OnClick(R.id.iv_back)
    void onBack() {
        onBackPressed();
    }
}
