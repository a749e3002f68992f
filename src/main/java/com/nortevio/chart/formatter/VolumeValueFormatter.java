/*
 * Formats volume axis labels with up to two decimals, dividing by the largest unit the magnitude
 * reaches; one shared instance serves as the default.
 */
package com.nortevio.chart.formatter;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

/** Volume labels: plain below 10 000, then in 万 (10^4) and 亿 (10^8). */
public class VolumeValueFormatter implements YAxisValueFormatter {
    public static final VolumeValueFormatter DEFAULT_FORMATTER = new VolumeValueFormatter();

    private final DecimalFormat format = new DecimalFormat("0.##");

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        // Compares the absolute value so negative values get units too; e.g. 123456789 gives 1.23亿
        // and 56789 gives 5.68万.
        if (Math.abs(value) >= 1e8f) {
            return format.format(value / 1e8f) + "亿";
        }
        if (Math.abs(value) >= 1e4f) {
            return format.format(value / 1e4f) + "万";
        }
        return format.format(value);
    }
}
