// Plain stand-in for the forked MPAndroidChart library (v3-style relocation).
package com.github.mikephil.chartingnew.data;

import android.graphics.Color;

import com.github.mikephil.chartingnew.formatter.IValueFormatter;

/** One PieDataSet with how its values are written on the slices. */
public class PieData {
    private final PieDataSet mDataSet;
    private IValueFormatter mValueFormatter;
    private float mValueTextSize = 13f;
    private int mValueTextColor = Color.BLACK;

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /** Text size in dp. */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }
}
