// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {
    private float mBodySpace = 0.1f;
    private float mShadowWidth = 1f;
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

    /** Space left and right of a body, as a fraction of one x step (0..0.45). */
    public void setBodySpace(float space) {
        mBodySpace = Math.max(0f, Math.min(space, 0.45f));
    }

    public float getBodySpace() {
        return mBodySpace;
    }

    /** Width of the high-low line in dp. */
    public void setShadowWidth(float width) {
        mShadowWidth = width;
    }

    public float getShadowWidth() {
        return mShadowWidth;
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
