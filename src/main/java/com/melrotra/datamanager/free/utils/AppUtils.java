package com.melrotra.datamanager.free.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.lib.rate.rating.RatingDialog;
import com.lib.rate.rating.utils.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Period bounds (local time, in milliseconds), date labels, byte sizes and small app helpers.
 */
public class AppUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private static Calendar today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static long startOfDay() {
        return today().getTimeInMillis();
    }

    /**
     * Start of the monthly period that began on the given day of this month, or of the previous
     * month when that day is still to come. A day past the month's end means its last day.
     */
    public static long startOfMonth(int day) {
        Calendar calendar = today();
        if (calendar.get(Calendar.DAY_OF_MONTH) < Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
            calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return calendar.getTimeInMillis();
    }

    /** Start of today moved by step days, plus hour hours. */
    public static long getHourOfDay(int hour, int step) {
        Calendar calendar = today();
        calendar.add(Calendar.DATE, step);
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        return calendar.getTimeInMillis();
    }

    /** First day of this week (by the locale's first weekday) moved by step weeks, plus day days. */
    public static long getDayOfWeek(int day, int step) {
        Calendar calendar = today();
        int sinceFirst = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
        calendar.add(Calendar.DATE, step * 7 + day - sinceFirst);
        return calendar.getTimeInMillis();
    }

    /** First day of this month moved by step months, plus day days. */
    public static long getDayOfMonth(int day, int step) {
        Calendar calendar = today();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, step);
        calendar.add(Calendar.DATE, day);
        return calendar.getTimeInMillis();
    }

    public static int getNumberOfDayInMonth(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static boolean isSameDay(long date) {
        return date >= startOfDay() && date < getHourOfDay(0, 1);
    }

    public static boolean isSameWeek(long date) {
        return date >= getDayOfWeek(0, 0) && date < getDayOfWeek(7, 0);
    }

    public static boolean isSameMonth(long date) {
        return date >= getDayOfMonth(0, 0) && date < getDayOfMonth(0, 1);
    }

    public static String getDateStringWithdMMMFormat(long date) {
        return new SimpleDateFormat("d MMM", Locale.getDefault()).format(date);
    }

    public static String getDateStringWithMMMyyyyFormat(long date) {
        return new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(date);
    }

    /** Power of 1024 that names the unit of size: 0 for B, 1 for KB, 2 for MB... */
    private static int unitIndex(long size) {
        int index = 0;
        while (index < UNITS.length - 1 && size >= 1024L << (10 * index))
            index++;
        return index;
    }

    /** e.g. 1,572,864 gives "1.5". */
    public static String getFileSizeNoUnits(long size) {
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, unitIndex(size)));
    }

    /** e.g. 1,572,864 gives "MB". */
    public static String getUnitBySize(long size) {
        return UNITS[unitIndex(size)];
    }

    /** e.g. 1,572,864 gives "1.5 MB". */
    public static String getFileSize(long size) {
        return getFileSizeNoUnits(size) + " " + getUnitBySize(size);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void createNotificationChannel(Context context, String name, String description, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(description);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public static void showRateDialog(Context context) {
        RatingDialog.show(context);
    }

    public static void openMarket(Context context, String packageName) {
        Utils.openMarket(context, packageName);
    }
}
