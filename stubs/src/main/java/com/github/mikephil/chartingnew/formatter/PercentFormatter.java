// Plain stand-in for the forked MPAndroidChart library (v3-style relocation).
package com.github.mikephil.chartingnew.formatter;

import java.text.DecimalFormat;

/** The value in the given format followed by " %". */
public class PercentFormatter implements IValueFormatter {
    private final DecimalFormat mFormat;

    public PercentFormatter(DecimalFormat format) {
        mFormat = format;
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value) + " %";
    }
}
