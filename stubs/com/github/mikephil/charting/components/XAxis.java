// Stand-in for MPAndroidChart's x axis (com.github.mikephil.charting.components.XAxis): drawn at the
// bottom of the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /** The stand-in draws the x axis at the bottom only. */
    public void setPosition(XAxisPosition position) {
    }
}
