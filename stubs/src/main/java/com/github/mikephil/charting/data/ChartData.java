// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/** The x labels (one per x index) and the data sets, with the y range per axis. */
public abstract class ChartData<T extends DataSet<? extends Entry>> {
    protected List<String> mXVals;
    protected List<T> mDataSets;
    protected float mLeftMin, mLeftMax, mRightMin, mRightMax;

    public ChartData(List<String> xVals) {
        this(xVals, new ArrayList<T>());
    }

    public ChartData(List<String> xVals, T dataSet) {
        this(xVals, new ArrayList<T>());
        mDataSets.add(dataSet);
        calcMinMax();
    }

    /**
     * Unlike the library, whose constructor throws IllegalArgumentException when a data set holds
     * more entries than there are x labels, this stub makes no such check.
     */
    public ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
        mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
        calcMinMax();
    }

    /** Ranges over every set; an axis without sets takes the other axis' range. */
    public void calcMinMax() {
        float[] l = {Float.MAX_VALUE, -Float.MAX_VALUE}, r = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (T s : mDataSets) {
            if (s.getEntryCount() == 0) {
                continue;
            }
            float[] a = s.getAxisDependency() == AxisDependency.LEFT ? l : r;
            a[0] = Math.min(a[0], s.getYMin());
            a[1] = Math.max(a[1], s.getYMax());
        }
        if (l[0] > l[1]) {
            l = r;
        }
        if (r[0] > r[1]) {
            r = l;
        }
        if (l[0] > l[1]) {
            l = r = new float[]{0, 0};
        }
        mLeftMin = l[0];
        mLeftMax = l[1];
        mRightMin = r[0];
        mRightMax = r[1];
    }

    public void notifyDataChanged() {
        calcMinMax();
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public T getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public float getYMin(AxisDependency axis) {
        return axis == AxisDependency.LEFT ? mLeftMin : mRightMin;
    }

    public float getYMax(AxisDependency axis) {
        return axis == AxisDependency.LEFT ? mLeftMax : mRightMax;
    }

    /** The entry a highlight points at, or null. */
    public Entry getEntryForHighlight(Highlight h) {
        T s = getDataSetByIndex(h.getDataSetIndex());
        return s == null ? null : s.getEntryForXIndex(h.getXIndex());
    }
}
