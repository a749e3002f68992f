// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

import java.text.DecimalFormat;

/** Formats axis labels with a fixed number of decimal digits. */
public class DefaultYAxisValueFormatter implements YAxisValueFormatter {
    private final DecimalFormat mFormat;

    public DefaultYAxisValueFormatter(int digits) {
        StringBuilder pattern = new StringBuilder("0");
        for (int i = 0; i < digits; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        mFormat = new DecimalFormat(pattern.toString());
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return mFormat.format(value);
    }
}
