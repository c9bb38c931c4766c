// Stand-in for MPAndroidChart's x axis (com.github.mikephil.charting.components.XAxis): labels at the
// bottom or the top of the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    XAxisPosition position = XAxisPosition.TOP;

    public enum XAxisPosition {TOP, BOTTOM}

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
