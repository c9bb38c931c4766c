package com.melrotra.datamanager.free.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** Month chart x axis: bar i starts on day 7i of the month at jumpStep and shows that date ("8 Mar"). */
public class WeekOfMonthAsixValueFormatter implements IAxisValueFormatter {
    private final int jumpStep;

    public WeekOfMonthAsixValueFormatter(int jumpStep) {
        this.jumpStep = jumpStep;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return AppUtils.getDateStringWithdMMMFormat(AppUtils.getDayOfMonth(Math.round(value) * 7, jumpStep));
    }
}
