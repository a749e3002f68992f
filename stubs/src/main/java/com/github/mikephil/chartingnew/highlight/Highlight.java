// Plain stand-in for the forked MPAndroidChart library (v3-style relocation).
package com.github.mikephil.chartingnew.highlight;

/** Only named as PieChart.highlightValues' parameter type; the stand-in highlights nothing. */
public class Highlight {
}
