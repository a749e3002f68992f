/*
 * Bundles the time-sharing volume entries with their axes and colour, and sets the left axis
 * maximum from the entries when it is built.
 */
package com.nortevio.chart.model;

import java.util.List;

/** The time-sharing volume bars by time, with their axes and colour. */
public class VolumeChartData {
    public final List<VolumeDataEntry> entries;
    private final AxisY axisYLeft = new AxisY();
    public TimerAxis timerAxis;
    public AxisX axisXBottom;
    public int lineColor;

    public VolumeChartData(List<VolumeDataEntry> entries) {
        this.entries = entries;
        for (VolumeDataEntry entry : entries) {
            // The maximum starts at 0, so the axis top is never below 0, and an empty list leaves
            // it at 0.
            axisYLeft.max = Math.max(axisYLeft.max, entry.val);
        }
    }

    public void setTimerAxis(TimerAxis timerAxis) {
        this.timerAxis = timerAxis;
    }

    public void setAxisXBottom(AxisX axisXBottom) {
        this.axisXBottom = axisXBottom;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public AxisY getAxisYLeft() {
        return axisYLeft;
    }
}
