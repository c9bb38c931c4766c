// Stand-in for MPAndroidChart's chart part base (com.github.mikephil.charting.components.ComponentBase):
// enabled flag, text colour, text size in dp.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class ComponentBase {
    boolean enabled = true;
    int textColor = Color.BLACK;
    float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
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
