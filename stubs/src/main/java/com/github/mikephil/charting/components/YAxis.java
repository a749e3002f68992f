// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/**
 * A y axis. calculate(dataMin, dataMax) sets the axis range (mAxisMinimum..mAxisMaximum): the data
 * range widened by 10 percent on each side (from zero when startAtZero), or the set min/max.
 * mEntries holds labelCount evenly spaced label values across that range.
 */
public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private final AxisDependency mAxisDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private int mLabelCount = 6;
    private boolean mStartAtZero = true;
    private float mCustomMin = Float.NaN, mCustomMax = Float.NaN;
    private YAxisValueFormatter mValueFormatter;
    public float mAxisMinimum, mAxisMaximum, mAxisRange = 1f;
    public float[] mEntries = new float[0];

    public YAxis(AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
    }

    public void setLabelCount(int count) {
        mLabelCount = Math.max(2, Math.min(count, 25));
    }

    public void setStartAtZero(boolean enabled) {
        mStartAtZero = enabled;
    }

    public void setAxisMinValue(float min) {
        mCustomMin = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomMax = max;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** The set formatter, else one with as many digits as the label step needs. */
    public YAxisValueFormatter getValueFormatter() {
        if (mValueFormatter != null) {
            return mValueFormatter;
        }
        double step = mAxisRange / (mLabelCount - 1);
        return new DefaultYAxisValueFormatter(step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step)));
    }

    public String getFormattedLabel(int index) {
        return index < 0 || index >= mEntries.length ? "" : getValueFormatter().getFormattedValue(mEntries[index], this);
    }

    public void calculate(float dataMin, float dataMax) {
        float min = Float.isNaN(mCustomMin) ? dataMin : mCustomMin;
        float max = Float.isNaN(mCustomMax) ? dataMax : mCustomMax;
        float range = min == max ? 2f : Math.abs(max - min);
        float bottom = Float.isNaN(mCustomMin) ? range / 10f : 0;
        float top = Float.isNaN(mCustomMax) ? range / 10f : 0;
        if (mStartAtZero) {
            min = min < 0 ? min - bottom : 0;
            max = max > 0 ? max + top : 0;
        } else {
            min -= bottom;
            max += top;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = max - min == 0 ? 1f : Math.abs(max - min);
        // The entries split the exact range evenly, so labels can be unrounded; the library rounds
        // the step to a significant value and aligns entries to its multiples.
        mEntries = new float[mLabelCount];
        for (int i = 0; i < mLabelCount; i++) {
            mEntries[i] = min + mAxisRange * i / (mLabelCount - 1);
        }
    }
}
