// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws a chart's data sets by type, in the order of the data's getDataSets(): a 1dp polyline
 * per line set, a box from zero per bar (colour i of its set; 85% of a step wide), a 1dp high-low
 * line and an open-close box per candle (80% of a step wide; increasing colour when close >= open);
 * highlights as a crosshair.
 */
public class DataRenderer {
    protected final BarLineChartBase<?> mChart;
    protected final ViewPortHandler mViewPortHandler;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DataRenderer(BarLineChartBase<?> chart) {
        mChart = chart;
        mViewPortHandler = chart.getViewPortHandler();
    }

    /** Pixels between two neighbouring x indices at the current zoom. */
    public float xDistanceBetweenData() {
        float[] p = {0f, 0f, 1f, 0f};
        mChart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(p);
        return p[2] - p[0];
    }

    public void drawData(Canvas c) {
        for (DataSet<?> s : mChart.getData().getDataSets()) {
            if (s instanceof LineDataSet) {
                drawLine(c, (LineDataSet) s);
            } else if (s instanceof BarDataSet) {
                drawBars(c, (BarDataSet) s);
            } else if (s instanceof CandleDataSet) {
                drawCandles(c, (CandleDataSet) s);
            }
        }
    }

    protected void drawLine(Canvas c, LineDataSet s) {
        Path path = new Path();
        boolean first = true;
        for (Entry e : s.getYVals()) {
            if (isNearlyVisible(e.getXIndex())) {
                float[] p = toPixel(s, e.getXIndex(), e.getVal());
                if (first) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
                first = false;
            }
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(s.getColor());
        mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        c.drawPath(path, mRenderPaint);
    }

    protected void drawBars(Canvas c, BarDataSet s) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        float half = 0.425f;
        for (int i = 0; i < s.getEntryCount(); i++) {
            Entry e = s.getYVals().get(i);
            if (isNearlyVisible(e.getXIndex())) {
                float[] p = toPixel(s, e.getXIndex() - half, e.getVal(), e.getXIndex() + half, 0f);
                mRenderPaint.setColor(s.getColor(i));
                c.drawRect(p[0], Math.min(p[1], p[3]), p[2], Math.max(p[1], p[3]), mRenderPaint);
            }
        }
    }

    protected void drawCandles(Canvas c, CandleDataSet s) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        float half = 0.4f;
        for (CandleEntry e : s.getYVals()) {
            int x = e.getXIndex();
            if (isNearlyVisible(x)) {
                float[] p = toPixel(s, x, e.getHigh(), x, e.getLow(), x - half, e.getOpen(), x + half, e.getClose());
                mRenderPaint.setColor(e.getClose() >= e.getOpen() ? s.getIncreasingColor() : s.getDecreasingColor());
                c.drawLine(p[0], p[1], p[2], p[3], mRenderPaint);
                c.drawRect(p[4], Math.min(p[5], p[7]), p[6], Math.max(p[5], p[7]), mRenderPaint);
            }
        }
    }

    /** A vertical line through each highlighted x index and a horizontal one through its value. */
    public void drawHighlighted(Canvas c, Highlight[] highlights) {
        for (Highlight h : highlights) {
            DataSet<?> s = h == null ? null : mChart.getData().getDataSetByIndex(h.getDataSetIndex());
            Entry e = s == null ? null : mChart.getData().getEntryForHighlight(h);
            if (e != null) {
                float[] p = toPixel(s, h.getXIndex(), e.getVal());
                mHighlightPaint.setColor(s.getHighLightColor());
                c.drawLine(p[0], mViewPortHandler.contentTop(), p[0], mViewPortHandler.contentBottom(), mHighlightPaint);
                c.drawLine(mViewPortHandler.contentLeft(), p[1], mViewPortHandler.contentRight(), p[1], mHighlightPaint);
            }
        }
    }

    /** Whether an x index lies within one step of the visible range. */
    protected boolean isNearlyVisible(int xIndex) {
        return xIndex >= mChart.getLowestVisibleXIndex() - 1 && xIndex <= mChart.getHighestVisibleXIndex() + 1;
    }

    /** Pixel positions of (x, y) pairs on the set's axis. */
    protected float[] toPixel(DataSet<?> s, float... values) {
        mChart.getTransformer(s.getAxisDependency()).pointValuesToPixel(values);
        return values;
    }
}
