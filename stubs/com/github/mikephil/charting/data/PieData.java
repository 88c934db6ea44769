// Stand-in for MPAndroidChart's PieData (the library is not served here): the data set a PieChart draws.
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    /** The chart reads the entries when it draws, so there is nothing to recompute. */
    public void notifyDataChanged() {
    }
}
