// Plain stand-in for the forked MPAndroidChart library (v3-style relocation).
package com.github.mikephil.chartingnew.formatter;

public interface IValueFormatter {
    String getFormattedValue(float value);
}
