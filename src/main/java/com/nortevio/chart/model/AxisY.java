package com.nortevio.chart.model;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/** A value axis: its range, label colour and the formatter of its labels. */
public class AxisY {
    public float min;
    public float max;
    public int labelColor;
    public YAxisValueFormatter formatter;

    public void setFormatter(YAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }
}
