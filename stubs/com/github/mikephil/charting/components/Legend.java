// Stand-in for MPAndroidChart's legend (the library is not served here); the stand-in PieChart draws
// none, whether enabled or not.
package com.github.mikephil.charting.components;

public class Legend {
    public void setEnabled(boolean enabled) {
    }
}
