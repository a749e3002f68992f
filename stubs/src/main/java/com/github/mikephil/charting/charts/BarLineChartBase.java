// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * A chart over x indices with a left and a right y axis. The x range runs from index 0 to the
 * last x label (widened by half a step on each side for bars and candles); each axis has its own
 * Transformer. Touches go to a BarLineChartTouchListener, which reports gestures to the
 * OnChartGestureListener and moves nothing itself: the view port moves only through zoom().
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected float mXChartMin, mXChartMax, mDeltaX = 1f;
    private OnChartGestureListener mGestureListener;
    private final BarLineChartTouchListener mTouchListener;
    private boolean mDragEnabled = true, mScaleXEnabled = true, mScaleYEnabled = true, mPinchZoom;
    /**
     * The grid background starts off here, while the library draws it by default in the same light
     * gray.
     */
    private boolean mDrawGridBackground, mCustomViewPort;
    protected final Paint mGridBackgroundPaint = new Paint();
    protected final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mTouchListener = new BarLineChartTouchListener(this);
        mRenderer = new DataRenderer(this);
    }

    /** Whether the x range is widened by half a step on each side (bars, candles). */
    protected boolean centerXValues() {
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        mData.notifyDataChanged();
        float half = centerXValues() ? 0.5f : 0f;
        mXChartMin = -half;
        mXChartMax = Math.max(mData.getXValCount() - 1, 0) + half;
        mDeltaX = mXChartMax - mXChartMin == 0 ? 1f : mXChartMax - mXChartMin;
        mAxisLeft.calculate(mData.getYMin(AxisDependency.LEFT), mData.getYMax(AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(AxisDependency.RIGHT), mData.getYMax(AxisDependency.RIGHT));
        if (!mCustomViewPort) {
            calculateOffsets();
        }
        mLeftAxisTransformer.prepareMatrixValuePx(mXChartMin, mDeltaX, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXChartMin, mDeltaX, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    /** Room for labels drawn outside the content, plus 5dp on each side. */
    private void calculateOffsets() {
        float min = Utils.convertDpToPixel(5f);
        float left = min + labelWidth(mAxisLeft), right = min + labelWidth(mAxisRight), top = min, bottom = min;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mAxisPaint.setTextSize(Utils.convertDpToPixel(mXAxis.getTextSize()));
            float h = Utils.calcTextHeight(mAxisPaint, "Q") + min;
            top += mXAxis.getPosition() == XAxisPosition.TOP ? h : 0;
            bottom += mXAxis.getPosition() == XAxisPosition.BOTTOM ? h : 0;
        }
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
    }

    private float labelWidth(YAxis axis) {
        float w = 0;
        if (axis.isEnabled() && axis.isDrawLabelsEnabled() && axis.getLabelPosition() == YAxisLabelPosition.OUTSIDE_CHART) {
            mAxisPaint.setTextSize(Utils.convertDpToPixel(axis.getTextSize()));
            for (int i = 0; i < axis.mEntries.length; i++) {
                w = Math.max(w, Utils.calcTextWidth(mAxisPaint, axis.getFormattedLabel(i)) + Utils.convertDpToPixel(5f));
            }
        }
        return w;
    }

    /**
     * Unlike the library's onDraw, this draws no legend, no value labels and no text when there is
     * no data.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        if (mDrawGridBackground) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        drawYAxis(canvas, mAxisLeft);
        drawYAxis(canvas, mAxisRight);
        drawXAxis(canvas);
        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restoreToCount(save);
        drawDescription(canvas);
    }

    private void linePaint(int color, float widthDp) {
        mAxisPaint.setColor(color);
        mAxisPaint.setStrokeWidth(Utils.convertDpToPixel(widthDp));
    }

    private void drawYAxis(Canvas c, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF r = mViewPortHandler.getContentRect();
        boolean left = axis.getAxisDependency() == AxisDependency.LEFT;
        boolean inside = axis.getLabelPosition() == YAxisLabelPosition.INSIDE_CHART;
        float off = Utils.convertDpToPixel(3f);
        mAxisPaint.setTextSize(Utils.convertDpToPixel(axis.getTextSize()));
        mAxisPaint.setTextAlign(left != inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float h = Utils.calcTextHeight(mAxisPaint, "8");
        float x = left ? (inside ? r.left + off : r.left - off) : (inside ? r.right - off : r.right + off);
        for (int i = 0; i < axis.mEntries.length; i++) {
            float[] p = {0f, axis.mEntries[i]};
            getTransformer(axis.getAxisDependency()).pointValuesToPixel(p);
            if (axis.isDrawGridLinesEnabled()) {
                linePaint(axis.getGridColor(), axis.getGridLineWidth());
                c.drawLine(r.left, p[1], r.right, p[1], mAxisPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                // Inside labels sit just above their line, or below it at the top edge.
                float y = !inside ? p[1] + h / 2 : (p[1] - off - h < r.top ? p[1] + off + h : p[1] - off);
                mAxisPaint.setColor(axis.getTextColor());
                c.drawText(axis.getFormattedLabel(i), x, y, mAxisPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            linePaint(axis.getAxisLineColor(), axis.getAxisLineWidth());
            c.drawLine(left ? r.left : r.right, r.top, left ? r.left : r.right, r.bottom, mAxisPaint);
        }
    }

    private void drawXAxis(Canvas c) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        RectF r = mViewPortHandler.getContentRect();
        boolean top = mXAxis.getPosition() == XAxisPosition.TOP;
        float off = Utils.convertDpToPixel(3f);
        mAxisPaint.setTextSize(Utils.convertDpToPixel(mXAxis.getTextSize()));
        mAxisPaint.setTextAlign(Paint.Align.CENTER);
        float h = Utils.calcTextHeight(mAxisPaint, "Q");
        float y = top ? r.top - off : r.bottom + h + off;
        List<String> xVals = mData.getXVals();
        // The label step here is fixed at spaceBetweenLabels + 1 indices; the library reads that
        // value as a gap in characters and widens the step as labels crowd or the zoom changes.
        int step = mXAxis.getSpaceBetweenLabels() + 1;
        int hi = getHighestVisibleXIndex();
        for (int i = getLowestVisibleXIndex() / step * step; i <= hi; i += step) {
            float[] p = {i, 0f};
            mLeftAxisTransformer.pointValuesToPixel(p);
            if (mXAxis.isDrawGridLinesEnabled()) {
                linePaint(mXAxis.getGridColor(), mXAxis.getGridLineWidth());
                c.drawLine(p[0], r.top, p[0], r.bottom, mAxisPaint);
            }
            if (mXAxis.isDrawLabelsEnabled() && i >= 0 && i < xVals.size() && xVals.get(i) != null) {
                mAxisPaint.setColor(mXAxis.getTextColor());
                c.drawText(xVals.get(i), p[0], y, mAxisPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            linePaint(mXAxis.getAxisLineColor(), mXAxis.getAxisLineWidth());
            c.drawLine(r.left, top ? r.top : r.bottom, r.right, top ? r.top : r.bottom, mAxisPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTouchEnabled ? mTouchListener.onTouch(this, event) : super.onTouchEvent(event);
    }

    /** The first x index whose position is inside the content (0 when none lies left of it). */
    public int getLowestVisibleXIndex() {
        float[] p = {mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom()};
        mLeftAxisTransformer.pixelsToValue(p);
        return Math.max(0, (int) Math.ceil(p[0]));
    }

    /** The last x index whose position is inside the content, at most the last x label. */
    public int getHighestVisibleXIndex() {
        float[] p = {mViewPortHandler.contentRight(), mViewPortHandler.contentBottom()};
        mLeftAxisTransformer.pixelsToValue(p);
        return Math.min(mData == null ? 0 : mData.getXValCount() - 1, (int) Math.floor(p[0]));
    }

    /** Zooms by the factors around the pixel (x, y). */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        mViewPortHandler.zoom(scaleX, scaleY, x, y);
        invalidate();
    }

    /** The view port's x scale, not the View property. */
    @Override
    public float getScaleX() {
        return mViewPortHandler.getScaleX();
    }

    public Transformer getTransformer(AxisDependency which) {
        return which == AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Fixed offsets in pixels; the content rect is the chart less these. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPort = true;
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        invalidate();
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoom;
    }

    /** No-op: the touch listener zooms nothing by itself. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** No-op: highlighting on drag is the gesture listener's work (onChartDragging). */
    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    /** No-op: the stand-in has no fling deceleration. */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundPaint.setColor(color);
    }
}
