/*
 * Builds the sub chart's data for a window [start, end): the selected index is computed over all
 * bars, and for volume and MACD one of its lines becomes coloured bars. That line is dropped from
 * the list, and the remaining lines go on the left axis. With no index name, or one IndexFactory
 * does not know, the data is left empty.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.index.IndexLine;
import com.nortevio.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart under the prices: the sub index of the same window. VOLUME/VOL draw the volume as
 * bars (red for a rising bar), MACD its histogram as bars (red above zero), the other lines as lines.
 */
public class SubKlineChartView extends KlineChartViewBase {
    public SubKlineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void fill(CombinedData data, List<String> xVals, List<QuoteData> all, int start, int end) {
        IndexLine index = indexName == null ? null : IndexFactory.getIndexLine(indexName);
        if (index == null) {
            return;
        }
        List<float[]> values = index.compute(all);
        boolean volume = indexName.startsWith("VOL");
        // 0 for any name beginning with VOL, 2 for MACD, and -1 means no bars.
        int barLine = volume ? 0 : "MACD".equals(indexName) ? 2 : -1;
        if (barLine >= 0) {
            List<BarEntry> entries = new ArrayList<>();
            List<Integer> colors = new ArrayList<>();
            for (int i = start; i < end; i++) {
                float value = values.get(barLine)[i];
                entries.add(new BarEntry(value, i - start));
                // Volume bars take the bar's direction, close >= open, so a flat bar counts as up;
                // MACD bars take their sign, so -0.3 is down and 0 is up.
                boolean up = volume ? all.get(i).close >= all.get(i).open : value >= 0;
                colors.add(up ? ThemeConfig.themeConfig.markerView.value_up_color : ThemeConfig.themeConfig.markerView.value_down_color);
            }
            BarDataSet bars = new BarDataSet(entries, "");
            bars.setColors(colors);
            bars.setHighLightColor(highLightColor());
            data.setData(new BarData(xVals, bars));
            values = new ArrayList<>(values);
            values.remove(barLine);
        }
        setLines(data, xVals, lines(values, start, end, YAxis.AxisDependency.LEFT));
    }
}
