// Plain stand-in for the forked MPAndroidChart library (v3-style relocation).
package com.github.mikephil.chartingnew.data;

public class PieEntry {
    private final float mValue;
    private final Object mData;

    public PieEntry(float value, Object data) {
        mValue = value;
        mData = data;
    }

    public float getValue() {
        return mValue;
    }

    public Object getData() {
        return mData;
    }
}
