// Stand-in for MPAndroidChart's chart part base (com.github.mikephil.charting.components.ComponentBase):
// text colour and text size in dp.
package com.github.mikephil.charting.components;

public class ComponentBase {
    private int textColor;
    private float textSize = 10f;

    /** The parts turned off here (description, legend) are never drawn by the stand-in. */
    public void setEnabled(boolean enabled) {
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
