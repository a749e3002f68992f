// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Bar, candle and line data over one x axis. getDataSets() lists the bar sets, then the candle
 * sets, then the line sets; a Highlight's data set index counts in that list.
 */
public class CombinedData extends ChartData<DataSet<? extends Entry>> {
    private LineData mLineData;
    private BarData mBarData;
    private CandleData mCandleData;

    public CombinedData(List<String> xVals) {
        super(xVals);
    }

    public void setData(LineData data) {
        mLineData = data;
        rebuild();
    }

    public void setData(BarData data) {
        mBarData = data;
        rebuild();
    }

    public void setData(CandleData data) {
        mCandleData = data;
        rebuild();
    }

    public LineData getLineData() {
        return mLineData;
    }

    public BarData getBarData() {
        return mBarData;
    }

    public CandleData getCandleData() {
        return mCandleData;
    }

    private void rebuild() {
        mDataSets.clear();
        for (ChartData<?> d : new ChartData<?>[]{mBarData, mCandleData, mLineData}) {
            if (d != null) {
                mDataSets.addAll(d.getDataSets());
            }
        }
        calcMinMax();
    }

    @Override
    public void notifyDataChanged() {
        rebuild();
    }
}
