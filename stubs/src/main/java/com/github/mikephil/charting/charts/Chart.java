// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** A View holding chart data, its view port, renderer, highlights and description. */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected DataRenderer mRenderer;
    protected Highlight[] mIndicesToHighlight;
    protected boolean mTouchEnabled = true;
    private final Legend mLegend = new Legend();
    /**
     * This starts empty, so no description is drawn by default, whereas the library's default
     * description is the text "Description".
     */
    private String mDescription = "";
    private final Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        Utils.init(context);
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mDescPaint.setTextSize(Utils.convertDpToPixel(9f));
    }

    /** Sets the data, drops the highlights, recomputes ranges and transforms and redraws. */
    public void setData(T data) {
        // Null data clears the chart in this stub, unlike the library, which logs an error and
        // keeps the old data.
        mData = data;
        mIndicesToHighlight = null;
        if (data != null) {
            notifyDataSetChanged();
        }
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    /** Recomputes ranges, offsets and transforms after the data changed. */
    public abstract void notifyDataSetChanged();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mViewPortHandler.setChartDimens(w, h);
        if (mData != null) {
            notifyDataSetChanged();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    protected void drawDescription(Canvas c) {
        if (!TextUtils.isEmpty(mDescription)) {
            c.drawText(mDescription, getWidth() - mViewPortHandler.offsetRight() - 10,
                    getHeight() - mViewPortHandler.offsetBottom() - 10, mDescPaint);
        }
    }

    public void highlightValue(Highlight h) {
        highlightValues(h == null ? null : new Highlight[]{h});
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** No-op: the stand-in logs nothing. */
    public void setLogEnabled(boolean enabled) {
    }

    /** No-op: the stand-in draws no value labels. */
    public void setMaxVisibleValueCount(int count) {
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public DataRenderer getRenderer() {
        return mRenderer;
    }
}
