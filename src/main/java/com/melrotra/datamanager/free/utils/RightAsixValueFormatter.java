package com.melrotra.datamanager.free.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/** Right y axis: the bars' values are megabytes, e.g. 12.5 gives "12.5MB". */
public class RightAsixValueFormatter implements IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return new DecimalFormat("#.#").format(value) + "MB";
    }
}
