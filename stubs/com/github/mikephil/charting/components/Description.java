// Stand-in for MPAndroidChart's chart description (the library is not served here); the stand-in
// PieChart draws none.
package com.github.mikephil.charting.components;

public class Description {
}
