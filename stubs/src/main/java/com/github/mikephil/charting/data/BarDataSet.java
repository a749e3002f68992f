// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public void calcMinMax() {
        super.calcMinMax();
        // Bars rise from zero, so zero is always in range.
        mYMin = Math.min(mYMin, 0);
        mYMax = Math.max(mYMax, 0);
    }
}
