/*
 * Builds the price chart's data for a window [start, end) of bars: each bar becomes a candle at x
 * = i - start, and the selected main index then adds lines or loads the golden stair. Index values
 * are computed or looked up over the whole bar list, and lines() is given start and end. QK and BY
 * values arrive keyed by bar time in seconds and are lined up with the bars by byTime. fill resets
 * and sets goldenStair, which reservedSlots and onDraw read, so they follow whichever fill ran
 * last.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.highlight.Highlight;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.dataCenter.KlineQuoteDataCenter;
import com.nortevio.chart.dataCenter.QuoteDataCenter;
import com.nortevio.chart.dataCenter.QuoteDataCenterFactory;
import com.nortevio.chart.dataProvider.ByDataProviderFactory;
import com.nortevio.chart.dataProvider.GoldenStairDataProviderFactory;
import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.model.ByData;
import com.nortevio.chart.model.GoldenStairData;
import com.nortevio.chart.model.QkData;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.renderer.GoldenStairRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The price chart: candles with the main index over them (MA, BOLL, TJ lines; QK/QKT signal
 * lines; BY strengths on the right axis in %; the golden stair's latest levels right of the bars).
 */
public class MainKlineChartView extends KlineChartViewBase {
    /**
     * Non-null only after a fill with GOLDEN_STAIR selected; it makes room to the right of the
     * bars and is drawn in onDraw.
     */
    private GoldenStairData goldenStair;

    public MainKlineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void fill(CombinedData data, List<String> xVals, List<QuoteData> all, int start, int end) {
        ThemeConfig.MarkerView colors = ThemeConfig.themeConfig.markerView;
        List<CandleEntry> entries = new ArrayList<>();
        // The bar itself rides along as the entry's data, so the marker in onHighlighted can show
        // the full quote.
        for (int i = start; i < end; i++) {
            QuoteData bar = all.get(i);
            CandleEntry entry = new CandleEntry(i - start, bar.high, bar.low, bar.open, bar.close, bar);
            entry.setTradeDay(bar.tradeDay);
            entry.setmVolume(bar.volume);
            entries.add(entry);
        }
        CandleDataSet candles = new CandleDataSet(entries, "");
        candles.setIncreasingColor(colors.value_up_color);
        candles.setDecreasingColor(colors.value_down_color);
        candles.setHighLightColor(highLightColor());
        data.setData(new CandleData(xVals, candles));
        // Cleared before any index check so an early return, or another index, leaves no stair
        // drawn and no slots reserved.
        goldenStair = null;
        // With no index, or one mayDraw turns down, the chart holds candles only.
        if (indexName == null || !mayDraw(indexName)) {
            return;
        }
        // compute gets the whole bar list, not only the window; lines() is then told start and
        // end.
        if (IndexFactory.getIndexLine(indexName) != null) {
            setLines(data, xVals, lines(IndexFactory.getIndexLine(indexName).compute(all), start, end, YAxis.AxisDependency.LEFT));
        } else if (indexName.startsWith("QK")) {
            QuoteDataCenter center = QuoteDataCenterFactory.getDataCenter(categoryId, lineType);
            Map<Long, float[]> byTime = new HashMap<>();
            for (QkData qk : center instanceof KlineQuoteDataCenter ? ((KlineQuoteDataCenter) center).getQkDatas() : new ArrayList<QkData>()) {
                byTime.put(qk.time, new float[]{qk.value});
            }
            setLines(data, xVals, lines(byTime(all, byTime, 1), start, end, YAxis.AxisDependency.LEFT));
        } else if (indexName.equals("BY")) {
            Map<Long, float[]> byTime = new HashMap<>();
            for (ByData by : ByDataProviderFactory.get(categoryId, lineType).getByDatas()) {
                byTime.put(by.time, new float[]{by.duo, by.kong});
            }
            setLines(data, xVals, lines(byTime(all, byTime, 2), start, end, YAxis.AxisDependency.RIGHT));
        } else if (indexName.equals("GOLDEN_STAIR")) {
            // Only the latest stair is fetched; it is not added to the chart data.
            goldenStair = GoldenStairDataProviderFactory.get(categoryId, lineType).getLastData();
        }
    }

    /** Per bar, the server's values at the bar's time (NaN for a bar without them). */
    private static List<float[]> byTime(List<QuoteData> all, Map<Long, float[]> byTime, int count) {
        // A map entry at the same time twice keeps the later value, since put overwrites.
        List<float[]> lines = new ArrayList<>();
        for (int k = 0; k < count; k++) {
            float[] line = new float[all.size()];
            for (int i = 0; i < line.length; i++) {
                // Keys are seconds: a tradeDate of 1,700,000,000,000 ms looks up 1,700,000,000; a
                // bar with no entry becomes NaN.
                float[] values = byTime.get(all.get(i).tradeDate.getMillis() / 1000);
                line[i] = values == null ? Float.NaN : values[k];
            }
            lines.add(line);
        }
        return lines;
    }

    /** A quarter of the bars' width is kept free for the golden stair's levels. */
    @Override
    protected int reservedSlots(int bars) {
        // Integer division: 80 bars reserve 20 slots, and fewer than 4 bars reserve none.
        return goldenStair == null ? 0 : bars / 4;
    }

    @Override
    protected void onHighlighted(Highlight highlight) {
        // The highlight's x index counts from the window's first bar, as the candle entries do;
        // with no entry there the marker stays as it was.
        CandleEntry entry = ((CombinedData) getData()).getCandleData().getDataSets().get(0).getEntryForXIndex(highlight.getXIndex());
        if (quoteTopView != null && entry != null) {
            quoteTopView.refreshContent(entry, highlight, this);
            quoteTopView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (goldenStair != null && getData() != null) {
            // Drawn after super.onDraw so the levels sit over the chart; the bar count is the
            // number of candles fill created.
            int bars = ((CombinedData) getData()).getCandleData().getDataSets().get(0).getEntryCount();
            new GoldenStairRender(this).draw(canvas, getRenderer().xDistanceBetweenData(), bars, bars, goldenStair);
        }
    }
}
