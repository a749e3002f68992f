// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {
    private int mIncreasingColor = Color.RED;
    private int mDecreasingColor = Color.GREEN;

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    protected float low(CandleEntry e) {
        return e.getLow();
    }

    @Override
    protected float high(CandleEntry e) {
        return e.getHigh();
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    public int getIncreasingColor() {
        return mIncreasingColor;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    public int getDecreasingColor() {
        return mDecreasingColor;
    }
}
