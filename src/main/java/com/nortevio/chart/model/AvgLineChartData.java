package com.nortevio.chart.model;

import java.util.List;

/**
 * What the time-sharing chart draws: the price and average lines by time, the previous close
 * they are measured against, the price axis (left) and change-% axis (right) around it.
 */
public class AvgLineChartData {
    public final List<DataEntry> priceLine;
    public final List<DataEntry> avgLine;
    public final float preClose;
    public final int decimalDigits;
    public final AxisY axisYLeft = new AxisY();
    public final AxisY axisYRight = new AxisY();
    public TimerAxis timerAxis;
    public AxisX axisXBottom;
    public LineType lineType;

    public AvgLineChartData(List<DataEntry> priceLine, List<DataEntry> avgLine, float preClose, int decimalDigits) {
        this.priceLine = priceLine;
        this.avgLine = avgLine;
        this.preClose = preClose;
        this.decimalDigits = decimalDigits;
    }

    public void setTimerAxis(TimerAxis timerAxis) {
        this.timerAxis = timerAxis;
    }

    public void setAxisXBottom(AxisX axisXBottom) {
        this.axisXBottom = axisXBottom;
    }

    public void setLineType(LineType lineType) {
        this.lineType = lineType;
    }
}
