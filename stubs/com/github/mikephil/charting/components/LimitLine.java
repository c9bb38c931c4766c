// Stand-in for MPAndroidChart's limit line (com.github.mikephil.charting.components.LimitLine): a
// horizontal line at a y value with a label above it, at its left or right end.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends ComponentBase {
    final float limit;
    String label = "";
    LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;
    int lineColor = Color.RED;

    public enum LimitLabelPosition {LEFT_TOP, RIGHT_TOP}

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

    public void setLabelPosition(LimitLabelPosition position) {
        labelPosition = position;
    }

    public LimitLabelPosition getLabelPosition() {
        return labelPosition;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }
}
