// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

/** Bars, candles and lines over one x axis. */
public class CombinedChart extends BarLineChartBase<CombinedData> {
    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean centerXValues() {
        return mData != null && (mData.getBarData() != null || mData.getCandleData() != null);
    }
}
