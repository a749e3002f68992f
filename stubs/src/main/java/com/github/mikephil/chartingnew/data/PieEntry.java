// Plain stand-in for the forked MPAndroidChart library (v3-style relocation).
package com.github.mikephil.chartingnew.data;

public class PieEntry {
    private final float mValue;

    public PieEntry(float value, Object data) {
        mValue = value;
    }

    public float getValue() {
        return mValue;
    }
}
