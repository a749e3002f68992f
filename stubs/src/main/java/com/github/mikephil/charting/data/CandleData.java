// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.data;

import java.util.List;

public class CandleData extends ChartData<CandleDataSet> {
    public CandleData(List<String> xVals, CandleDataSet dataSet) {
        super(xVals, dataSet);
    }
}
