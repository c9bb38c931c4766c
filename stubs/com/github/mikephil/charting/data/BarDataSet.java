// Stand-in for MPAndroidChart's bar data set (com.github.mikephil.charting.data.BarDataSet): entries,
// bar colour, whether values are drawn. Icons and highlighting are not drawn by the stand-in.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {
    private List<BarEntry> values;
    private int color = Color.rgb(140, 234, 255);
    private int highLightColor = Color.BLACK;
    private boolean drawValues = true, drawIcons = true;

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values; // the label names the set in a legend, which the stand-in does not draw
    }

    public void setValues(List<BarEntry> values) {
        this.values = values;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }
}
