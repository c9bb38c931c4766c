// Stand-in for MPAndroidChart's colour helper (com.github.mikephil.charting.utils.ColorTemplate).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {

    /** "#rrggbb" to an opaque colour int. */
    public static int rgb(String hex) {
        return Color.parseColor(hex);
    }
}
