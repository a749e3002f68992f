// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.highlight;

/** Points at one x index of one data set (index in the chart data's getDataSets()). */
public class Highlight {
    private final int mXIndex;
    private final int mDataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
