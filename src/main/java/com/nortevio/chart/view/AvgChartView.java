/*
 * Draws the one-day price and average lines on a LineChart whose x slots are trading minutes.
 * setData maps each point's time to a slot through minute(), shifting points from an earlier day
 * by whole days, and applies the prepared y ranges and formatters. A touch picks the point at or
 * before the finger and writes its time, price, average and change into the bound info view. The
 * volume chart reuses the static helpers, so both charts share one x scale.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.nortevio.chart.listener.AvgChartGestureListener;
import com.nortevio.chart.model.AvgLineChartData;
import com.nortevio.chart.model.AxisX;
import com.nortevio.chart.model.AxisY;
import com.nortevio.chart.model.DataEntry;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.chart.util.BigDecimalUtil;
import com.nortevio.chart.widget.AvgTopInfoView;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The time-sharing chart: price and average lines over the session's trading minutes (x is the
 * minute from the open, rests left out), the price on the left axis, its change in % on the right.
 */
public class AvgChartView extends LineChart implements AvgChartGestureListener.Observer {
    private static final long DAY = 24 * 3600 * 1000L;
    private AvgTopInfoView avgTopInfoView;
    private AvgLineChartData chartData;
    private int highLightColor;

    public AvgChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescription("");
        getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        getXAxis().setDrawGridLines(false);
        getXAxis().setSpaceBetweenLabels(0);
        for (YAxis axis : new YAxis[]{getAxisLeft(), getAxisRight()}) {
            axis.setStartAtZero(false);
            axis.setLabelCount(5);
            axis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        }
        getAxisRight().setDrawGridLines(false);
    }

    public void setGridColor(int color) {
        getAxisLeft().setGridColor(color);
    }

    public void setBorderColor(int color) {
        getXAxis().setAxisLineColor(color);
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setChartGestureListener(AvgChartGestureListener listener) {
        setOnChartGestureListener(listener);
    }

    public void bindAvgTopInfoView(AvgTopInfoView avgTopInfoView) {
        this.avgTopInfoView = avgTopInfoView;
    }

    public void setData(AvgLineChartData data) {
        // The model is kept because highlighting reads the raw points through the index stored in
        // each entry.
        chartData = data;
        TimerAxis axis = data.timerAxis;
        List<String> xVals = xVals(axis, data.axisXBottom);
        // The shift is taken from the last price point and applied to both lines, so the average
        // line must carry the same times as the price line.
        long shift = dayShift(axis, data.priceLine);
        LineDataSet price = line(axis, data.priceLine, shift, 0xFF3A7BD5);
        LineDataSet avg = line(axis, data.avgLine, shift, 0xFFF5A623);
        axis(getAxisLeft(), data.axisYLeft);
        axis(getAxisRight(), data.axisYRight);
        setData(new LineData(xVals, Arrays.asList(price, avg)));
    }

    private static void axis(YAxis axis, AxisY values) {
        axis.setAxisMinValue(values.min);
        axis.setAxisMaxValue(values.max);
        axis.setValueFormatter(values.formatter);
    }

    private LineDataSet line(TimerAxis axis, List<DataEntry> points, long shift, int color) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            // The point's list position is stored as the entry's data, which lets performHighlight
            // find the matching average point and the full time.
            entries.add(new Entry(points.get(i).val, minute(axis, points.get(i).pos + shift), i));
        }
        LineDataSet set = new LineDataSet(entries, "");
        set.setColor(color);
        set.setHighLightColor(highLightColor);
        return set;
    }

    /** One slot per trading minute, labelled where the axis has a label. */
    static List<String> xVals(TimerAxis axis, AxisX labels) {
        List<String> xVals = new ArrayList<>();
        // The loop includes the end minute, so a session of 240 trading minutes gets 241 slots.
        for (int i = 0; i <= minute(axis, axis.getEndTime().getMillis()); i++) {
            xVals.add(null);
        }
        for (AxisX.Label label : labels == null ? new ArrayList<AxisX.Label>() : labels.labels) {
            // A label outside the session clamps to the first or last slot, and a later label in
            // the same slot replaces an earlier one.
            xVals.set(minute(axis, label.pos), label.text);
        }
        return xVals;
    }

    /** The whole days the points lie before the axis' day (its times are of the day it was built). */
    static long dayShift(TimerAxis axis, List<? extends DataEntry> points) {
        // With the axis ending today at 15:00 and the last point yesterday at 15:00, the gap is 24
        // h, giving a one-day shift. A gap under a day, or a last point after the end, gives 0.
        return points.isEmpty() ? 0 : Math.max(0, (axis.getEndTime().getMillis() - points.get(points.size() - 1).pos) / DAY) * DAY;
    }

    /** Trading minutes from the axis' open to the time (clamped to the session). */
    static int minute(TimerAxis axis, long time) {
        long minutes = (Math.min(time, axis.getEndTime().getMillis()) - axis.getOpenTime().getMillis()) / 60000;
        for (TimerAxis.RestTime rest : axis.getRestTimeList()) {
            long restStart = rest.getStartTime().getMillis();
            // Each rest that began before the time subtracts its elapsed part. With open 9:30,
            // rest 11:30–13:00 and time 13:30, the 240 raw minutes minus 90 give 150.
            if (time > restStart) {
                minutes -= (Math.min(time, rest.getEndTime().getMillis()) - restStart) / 60000;
            }
        }
        return (int) Math.max(0, minutes);
    }

    /** The point at or before the touch: its time, price, average and change. */
    @Override
    public void performHighlight(MotionEvent event) {
        if (getData() == null || chartData.priceLine.isEmpty()) {
            return;
        }
        Entry found = highlightAt(this, event);
        if (avgTopInfoView != null) {
            // The same index reads both lines, so the average line needs a point for every price
            // point.
            int i = (Integer) found.getData();
            float price = chartData.priceLine.get(i).val;
            // Without a positive previous close, the change shows "--" instead of dividing by
            // zero.
            float base = chartData.preClose;
            avgTopInfoView.setPrice(new DateTime(chartData.priceLine.get(i).pos).toString("HH:mm")
                    + "  价 " + BigDecimalUtil.format(price, chartData.decimalDigits)
                    + "  均 " + BigDecimalUtil.format(chartData.avgLine.get(i).val, chartData.decimalDigits)
                    + "  " + (base > 0 ? BigDecimalUtil.format((price - base) / base * 100, 2) + "%" : "--"));
            avgTopInfoView.setVisibility(View.VISIBLE);
        }
    }

    /** Highlights and gives the point of the chart's first data set at or before the touch. */
    static Entry highlightAt(BarLineChartBase<?> chart, MotionEvent event) {
        float[] point = {event.getX(), 0};
        chart.getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(point);
        Entry found = null;
        for (Entry entry : chart.getData().getDataSetByIndex(0).getYVals()) {
            // The first entry is always taken, so a touch left of every point still picks it.
            // Later entries replace it while their slot is at or left of the touch, which relies
            // on the entries being in slot order.
            if (found == null || entry.getXIndex() <= point[0]) {
                found = entry;
            }
        }
        chart.highlightValue(new Highlight(found.getXIndex(), 0));
        return found;
    }

    @Override
    public void hideHighlight() {
        highlightValue(null);
    }
}
