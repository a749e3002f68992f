// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private float mLineWidth = 1f;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** Width in dp. */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }
}
