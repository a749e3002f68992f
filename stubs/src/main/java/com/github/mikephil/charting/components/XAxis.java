// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.components;

/** The x axis: one label per x index of the chart data, every (spaceBetweenLabels + 1) indices. */
public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mSpaceBetweenLabels = 4;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setSpaceBetweenLabels(int space) {
        mSpaceBetweenLabels = Math.max(0, space);
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }
}
