// Plain stand-in for the forked MPAndroidChart library (v3-style relocation).
package com.github.mikephil.chartingnew.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The slices; slice i takes colour i modulo the colour count. */
public class PieDataSet {
    public enum ValuePosition {
        INSIDE_SLICE
    }

    private final List<PieEntry> mValues;
    private List<Integer> mColors = Collections.singletonList(Color.rgb(140, 234, 255));
    private float mSliceSpace;

    public PieDataSet(List<PieEntry> values, String label) {
        mValues = values == null ? new ArrayList<PieEntry>() : values;
    }

    public List<PieEntry> getValues() {
        return mValues;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    /** Gap between slices in dp. */
    public void setSliceSpace(float space) {
        mSliceSpace = Math.max(0f, Math.min(space, 20f));
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    /** No-op: the stand-in neither selects nor shifts slices. */
    public void setSelectionShift(float shift) {
    }

    /** No-op: the stand-in draws no value lines. */
    public void setValueLineVariableLength(boolean variable) {
    }

    /** No-op: values are always drawn inside the slices. */
    public void setYValuePosition(ValuePosition position) {
    }
}
