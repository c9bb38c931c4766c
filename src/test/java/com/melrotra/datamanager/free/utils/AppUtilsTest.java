package com.melrotra.datamanager.free.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The period bounds, labels and sizes the data manager, monitor and bubble rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private static Calendar at(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    @Test
    public void periodBounds() {
        // Day: midnight today, moved by whole days.
        Calendar today = at(AppUtils.startOfDay());
        assertEquals(0, today.get(Calendar.HOUR_OF_DAY) + today.get(Calendar.MINUTE) + today.get(Calendar.SECOND));
        assertEquals(AppUtils.startOfDay(), AppUtils.getHourOfDay(0, 0));
        assertEquals(AppUtils.getHourOfDay(0, 1), AppUtils.getHourOfDay(24, 0));
        assertTrue(AppUtils.isSameDay(AppUtils.getHourOfDay(23, 0)));
        assertFalse(AppUtils.isSameDay(AppUtils.getHourOfDay(0, -1)));

        // Week: starts on the locale's first weekday, holds today, and steps by 7 days.
        long week = AppUtils.getDayOfWeek(0, 0);
        assertEquals(today.getFirstDayOfWeek(), at(week).get(Calendar.DAY_OF_WEEK));
        assertTrue(week <= AppUtils.startOfDay() && AppUtils.startOfDay() < AppUtils.getDayOfWeek(7, 0));
        assertEquals(week, AppUtils.getDayOfWeek(7, -1));
        assertTrue(AppUtils.isSameWeek(AppUtils.getDayOfWeek(6, 0)));
        assertFalse(AppUtils.isSameWeek(AppUtils.getDayOfWeek(7, 0)));

        // Month: the first plus the month's length is the next month's first (the MONTH period end).
        long month = AppUtils.getDayOfMonth(0, 0);
        assertEquals(1, at(month).get(Calendar.DAY_OF_MONTH));
        assertEquals(AppUtils.getDayOfMonth(0, 1), AppUtils.getDayOfMonth(AppUtils.getNumberOfDayInMonth(month), 0));
        assertTrue(AppUtils.isSameMonth(AppUtils.startOfDay()));
        assertFalse(AppUtils.isSameMonth(AppUtils.getDayOfMonth(0, -1)));

        // Monthly period from a start day: this month once the day is reached, else last month
        // (clamped to its length); a day past this month's end is reached on its last day.
        int day = today.get(Calendar.DAY_OF_MONTH);
        assertEquals(month, AppUtils.startOfMonth(1));
        assertEquals(AppUtils.startOfDay(), AppUtils.startOfMonth(day));
        int lastMonthDay = Math.min(day + 1, AppUtils.getNumberOfDayInMonth(AppUtils.getDayOfMonth(0, -1)));
        assertEquals(day == AppUtils.getNumberOfDayInMonth(month) ? AppUtils.startOfDay()
                : AppUtils.getDayOfMonth(lastMonthDay - 1, -1), AppUtils.startOfMonth(day + 1));
    }

    @Test
    public void labelsAndSizes() {
        Calendar march8 = Calendar.getInstance();
        march8.set(2026, Calendar.MARCH, 8);
        assertEquals("8 Mar", AppUtils.getDateStringWithdMMMFormat(march8.getTimeInMillis()));
        assertEquals("Mar 2026", AppUtils.getDateStringWithMMMyyyyFormat(march8.getTimeInMillis()));

        // Chart axes: week bars by weekday from the locale's first (Sunday in en-US), month bars
        // by the date each week starts in the month at jumpStep, the right axis in MB.
        assertEquals("Sat", new DayOfWeekAsixValueFormatter().getFormattedValue(6, null));
        String lastMonth = AppUtils.getDateStringWithMMMyyyyFormat(AppUtils.getDayOfMonth(0, -1)).substring(0, 3);
        assertEquals("15 " + lastMonth, new WeekOfMonthAsixValueFormatter(-1).getFormattedValue(2, null));
        assertEquals("12.5MB", new RightAsixValueFormatter().getFormattedValue(12.5f, null));

        // Sizes: the unit steps up at each 1024.
        assertEquals("1,023 B", AppUtils.getFileSize(1023));
        assertEquals("1 KB", AppUtils.getFileSize(1024));
        assertEquals("1.5 MB", AppUtils.getFileSize(1572864));
    }
}
