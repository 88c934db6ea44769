// Stand-in for MPAndroidChart's colour helpers (the library is not served here).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /** A colour from hex digits such as "F15854" (a leading # is allowed). */
    public static int rgb(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        return Color.rgb((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
    }
}
