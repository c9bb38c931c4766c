// Stand-in for MPAndroidChart's y axis (com.github.mikephil.charting.components.YAxis): left or right,
// labels outside the chart, n labels evenly from bottom to top.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private final boolean right;
    private float minWidth;

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    public YAxis(boolean right) {
        this.right = right;
    }

    public boolean isRight() {
        return right;
    }

    /** The stand-in draws the labels outside the chart only. */
    public void setPosition(YAxisLabelPosition position) {
    }

    /** The stand-in always spreads the labels evenly over the range, as forced labels are. */
    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
    }

    /** Least width in px kept for the labels. */
    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    public float getMinWidth() {
        return minWidth;
    }
}
