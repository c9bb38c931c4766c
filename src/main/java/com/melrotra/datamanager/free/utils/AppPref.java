/*
 * Wraps the private "app_pref" SharedPreferences file with typed getters and setters, one key per
 * setting. Unset flags read as false, unset amounts as 0 bytes, unset units as "MB" and the unset
 * start day as 1. Each setter saves with apply, and every AppPref instance reads the same file, so
 * a value written through one is seen by the next getPref. The generic int and string accessors
 * are public for keys outside this list, such as the device manufacturer and model stored at app
 * start.
 */
package com.melrotra.datamanager.free.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings (limits, warnings and their units, start day of month, bubble tracker,
 * device info), kept in the "app_pref" SharedPreferences file. Data amounts are in bytes.
 */
public class AppPref {
    private final SharedPreferences pref;

    /**
     * MODE_PRIVATE limits the file to this app's uid.
     */
    private AppPref(Context context) {
        pref = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    }

    /**
     * Makes a new wrapper on each call; nothing is kept here beyond the SharedPreferences handle.
     */
    public static AppPref getPref(Context context) {
        return new AppPref(context);
    }

    /**
     * This is public for callers with keys of their own; def is returned when the key is absent.
     */
    public int getInt(String key, int def) {
        return pref.getInt(key, def);
    }

    public void setInt(String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set already sees the new value.
        pref.edit().putInt(key, value).apply();
    }

    public String getString(String key, String def) {
        return pref.getString(key, def);
    }

    public void setString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    /**
     * In these private helpers every boolean key defaults to false and every long key to 0, so a
     * limit, warning or flag that was never saved is off and zero.
     */
    private boolean getBoolean(String key) {
        return pref.getBoolean(key, false);
    }

    private void setBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    private long getLong(String key) {
        return pref.getLong(key, 0);
    }

    private void setLong(String key, long value) {
        pref.edit().putLong(key, value).apply();
    }

    /**
     * Amounts are kept in bytes whatever unit the user picked; the unit is stored under its own
     * key.
     */
    public long getDataWarningDaily() {
        return getLong("data_warning_daily");
    }

    public void setDataWarningDaily(long value) {
        setLong("data_warning_daily", value);
    }

    public long getDataWarningMonthly() {
        return getLong("data_warning_monthly");
    }

    public void setDataWarningMonthly(long value) {
        setLong("data_warning_monthly", value);
    }

    public long getDataLimitDaily() {
        return getLong("data_limit_daily");
    }

    public void setDataLimitDaily(long value) {
        setLong("data_limit_daily", value);
    }

    public long getDataLimitMonthly() {
        return getLong("data_limit_monthly");
    }

    public void setDataLimitMonthly(long value) {
        setLong("data_limit_monthly", value);
    }

    /**
     * Each unit defaults to "MB"; DataLimitActivity shows any unit other than "GB" as megabytes.
     */
    public String getUnitDataWarningDaily() {
        return getString("unit_data_warning_daily", "MB");
    }

    public void setUnitDataWarningDaily(String units) {
        setString("unit_data_warning_daily", units);
    }

    public String getUnitDataWarningMonthly() {
        return getString("unit_data_warning_monthly", "MB");
    }

    public void setUnitDataWarningMonthly(String units) {
        setString("unit_data_warning_monthly", units);
    }

    public String getUnitDataLimitDaily() {
        return getString("unit_data_limit_daily", "MB");
    }

    public void setUnitDataLimitDaily(String units) {
        setString("unit_data_limit_daily", units);
    }

    public String getUnitDataLimitMonthly() {
        return getString("unit_data_limit_monthly", "MB");
    }

    public void setUnitDataLimitMonthly(String units) {
        setString("unit_data_limit_monthly", units);
    }

    /**
     * DataLimitActivity saves these enabled flags as soon as a row's switch flips, before its
     * dialog reports any amount.
     */
    public boolean isEnabledDataWarningDaily() {
        return getBoolean("enabled_data_warning_daily");
    }

    public void setEnabledDataWarningDaily(boolean value) {
        setBoolean("enabled_data_warning_daily", value);
    }

    public boolean isEnabledDataWarningMonthly() {
        return getBoolean("enabled_data_warning_monthly");
    }

    public void setEnabledDataWarningMonthly(boolean value) {
        setBoolean("enabled_data_warning_monthly", value);
    }

    public boolean isEnabledDataLimitDaily() {
        return getBoolean("enabled_data_limit_daily");
    }

    public void setEnabledDataLimitDaily(boolean value) {
        setBoolean("enabled_data_limit_daily", value);
    }

    public boolean isEnabledDataLimitMonthly() {
        return getBoolean("enabled_data_limit_monthly");
    }

    public void setEnabledDataLimitMonthly(boolean value) {
        setBoolean("enabled_data_limit_monthly", value);
    }

    /** Set when a value is saved, cleared once its alert has been shown. */
    public boolean isDataWarningDailyChange() {
        return getBoolean("data_warning_daily_change");
    }

    public void setDataWarningDailyChange(boolean value) {
        setBoolean("data_warning_daily_change", value);
    }

    public boolean isDataWarningMonthlyChange() {
        return getBoolean("data_warning_monthly_change");
    }

    public void setDataWarningMonthlyChange(boolean value) {
        setBoolean("data_warning_monthly_change", value);
    }

    public boolean isDataLimitDailyChange() {
        // Limit and warning, daily and monthly, each have their own change and show keys, so the
        // state of one alert never touches another's.
        return getBoolean("data_limit_daily_change");
    }

    public void setDataLimitDailyChange(boolean value) {
        setBoolean("data_limit_daily_change", value);
    }

    public boolean isDataLimitMonthlyChange() {
        return getBoolean("data_limit_monthly_change");
    }

    public void setDataLimitMonthlyChange(boolean value) {
        setBoolean("data_limit_monthly_change", value);
    }

    /** Whether the alert screen has been shown. */
    public boolean isShowDataWarningDaily() {
        return getBoolean("show_data_warning_daily");
    }

    public void setShowDataWarningDaily(boolean value) {
        setBoolean("show_data_warning_daily", value);
    }

    public boolean isShowDataWarningMonthly() {
        return getBoolean("show_data_warning_monthly");
    }

    public void setShowDataWarningMonthly(boolean value) {
        setBoolean("show_data_warning_monthly", value);
    }

    public boolean isShowDataLimitDaily() {
        return getBoolean("show_data_limit_daily");
    }

    public void setShowDataLimitDaily(boolean value) {
        setBoolean("show_data_limit_daily", value);
    }

    public boolean isShowDataLimitMonthly() {
        return getBoolean("show_data_limit_monthly");
    }

    public void setShowDataLimitMonthly(boolean value) {
        setBoolean("show_data_limit_monthly", value);
    }

    /** Whether the monthly total is tracked. */
    public boolean getMonthly() {
        return getBoolean("monthly");
    }

    public void setMonthly(boolean value) {
        setBoolean("monthly", value);
    }

    /**
     * The start day defaults to 1 when never set; setStartDayOfMonth stores the int as given.
     */
    public int getStartDayOfMonth() {
        return getInt("start_day_of_month", 1);
    }

    public void setStartDayOfMonth(int day) {
        setInt("start_day_of_month", day);
    }

    /**
     * The bubble tracker is off until enabled, like every flag here.
     */
    public boolean isEnableBubbleTracker() {
        return getBoolean("enable_bubble_tracker");
    }

    public void setEnableBubbleTracker(boolean value) {
        setBoolean("enable_bubble_tracker", value);
    }

    public String getPackageAppIsRunning() {
        return getString("package_app_is_running", "");
    }

    public void setPackageAppIsRunning(String packageName) {
        setString("package_app_is_running", packageName);
    }
}
