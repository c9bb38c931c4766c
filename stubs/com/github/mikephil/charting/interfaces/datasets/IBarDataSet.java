// Stand-in for MPAndroidChart's bar data set interface (com.github.mikephil.charting.interfaces.datasets.IBarDataSet):
// what the plain BarChart reads of a set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor();
}
