// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

/** Entries sorted by x index, with their y range, colours and the axis they are drawn against. */
public abstract class DataSet<T extends Entry> {
    protected List<T> mYVals;
    private List<Integer> mColors = new ArrayList<>();
    private int mHighLightColor = Color.rgb(255, 187, 115);
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    protected float mYMin, mYMax;

    public DataSet(List<T> yVals, String label) {
        mYVals = yVals == null ? new ArrayList<T>() : yVals;
        mColors.add(Color.rgb(140, 234, 255));
        calcMinMax();
    }

    protected float low(T e) {
        return e.getVal();
    }

    protected float high(T e) {
        return e.getVal();
    }

    public void calcMinMax() {
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (T e : mYVals) {
            mYMin = Math.min(mYMin, low(e));
            mYMax = Math.max(mYMax, high(e));
        }
        if (mYVals.isEmpty()) {
            mYMin = mYMax = 0;
        }
    }

    public List<T> getYVals() {
        return mYVals;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    /** The entry at this x index, or null. */
    public T getEntryForXIndex(int xIndex) {
        for (T e : mYVals) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public int getColor() {
        return mColors.get(0);
    }

    /** Colours repeat: entry i takes colour i modulo their count. */
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    /** No-op: the chart highlights only what highlightValues() names. */
    public void setHighlightEnabled(boolean enabled) {
    }
}
