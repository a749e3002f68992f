/*
 * Draws one volume bar per time-sharing point on a BarChart laid out with AvgChartView's minute
 * slots, so the bars line up under the price chart. Entries use the same whole-day shift, and the
 * x labels are left empty. A touch shows the volume of the bar at or before the finger in the
 * bound info view.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.nortevio.chart.listener.AvgChartGestureListener;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.chart.model.VolumeChartData;
import com.nortevio.chart.model.VolumeDataEntry;
import com.nortevio.chart.widget.AvgTopInfoView;

import java.util.ArrayList;
import java.util.List;

/** The time-sharing volume: a bar per point at its trading minute (see AvgChartView). */
public class AvgVolumeChartView extends BarChart implements AvgChartGestureListener.Observer {
    private AvgTopInfoView avgTopInfoView;
    private int highLightColor;

    public AvgVolumeChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescription("");
        getXAxis().setDrawLabels(false);
        getXAxis().setDrawGridLines(false);
        getAxisRight().setEnabled(false);
        getAxisLeft().setLabelCount(2);
        getAxisLeft().setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void bindAvgTopInfoView(AvgTopInfoView avgTopInfoView) {
        this.avgTopInfoView = avgTopInfoView;
    }

    public void setChartGestureListener(AvgChartGestureListener listener) {
        setOnChartGestureListener(listener);
    }

    /**
     * Clears the gesture listener, so touches no longer reach the listener set earlier.
     */
    public void deleteChartGestureListener() {
        setOnChartGestureListener(null);
    }

    public void setData(VolumeChartData data) {
        TimerAxis axis = data.timerAxis;
        // The shift comes from this chart's own last entry, so it matches the price chart only
        // when both lists end at the same time.
        long shift = AvgChartView.dayShift(axis, data.entries);
        List<BarEntry> entries = new ArrayList<>();
        for (VolumeDataEntry entry : data.entries) {
            entries.add(new BarEntry(entry.val, AvgChartView.minute(axis, entry.pos + shift)));
        }
        BarDataSet bars = new BarDataSet(entries, "");
        bars.setColor(data.lineColor);
        bars.setHighLightColor(highLightColor);
        getAxisLeft().setValueFormatter(data.getAxisYLeft().formatter);
        getAxisLeft().setTextColor(data.getAxisYLeft().labelColor);
        // Null labels leave every slot unnamed, but the slot count still equals the price chart's,
        // keeping both x scales the same.
        setData(new BarData(AvgChartView.xVals(axis, null), bars));
    }

    @Override
    public void performHighlight(MotionEvent event) {
        // The check on the first data set's entry count matters because highlightAt takes that
        // set's first entry unconditionally.
        if (getData() == null || getData().getDataSetByIndex(0).getEntryCount() == 0) {
            return;
        }
        Entry found = AvgChartView.highlightAt(this, event);
        if (avgTopInfoView != null) {
            // The cast to long drops any fraction of the bar value.
            avgTopInfoView.setVolume("  量 " + (long) found.getVal());
        }
    }

    @Override
    public void hideHighlight() {
        highlightValue(null);
    }
}
