package com.melrotra.datamanager.free.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Week chart x axis: bar i is the i-th day of the week, labelled with its short name ("Mon"). */
public class DayOfWeekAsixValueFormatter implements IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(AppUtils.getDayOfWeek(Math.round(value), 0));
    }
}
