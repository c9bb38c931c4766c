// Stand-in for MPAndroidChart's limit line (com.github.mikephil.charting.components.LimitLine): a
// horizontal line at a y value with its label above the right end.
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {
    private final float limit;
    private String label;
    private int lineColor;

    public enum LimitLabelPosition {
        RIGHT_TOP
    }

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The stand-in puts the label at the right top only. */
    public void setLabelPosition(LimitLabelPosition position) {
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }
}
