// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.charts.BarLineChartBase;

/**
 * Turns a chart's touches into OnChartGestureListener calls:
 * down -> onDown; up/cancel -> onUp; a single finger moved past the touch slop (or any move after a
 * long press) -> onChartDragging on each move, when drag is enabled; two fingers -> onChartScale on
 * each move with the change of their spacing since the previous move (with pinch zoom both factors
 * take the distance ratio, else x and y spans are taken apart; a disabled axis gets 1), until the
 * fingers lift (moves after that are ignored until up); long press, double tap, confirmed single
 * tap and fling -> their callbacks. It moves no view port.
 */
public class BarLineChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private static final int NONE = 0, DRAG = 1, PINCH = 2, POST_PINCH = 3;
    private static final float MIN_SPAN = 10f;
    private final BarLineChartBase<?> mChart;
    private final GestureDetector mDetector;
    private final float mTouchSlop;
    private int mMode = NONE;
    private float mDownX, mDownY, mSpanX, mSpanY, mSpan;

    public BarLineChartTouchListener(BarLineChartBase<?> chart) {
        mChart = chart;
        mDetector = new GestureDetector(chart.getContext(), this);
        mTouchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        mDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMode = NONE;
                mDownX = event.getX();
                mDownY = event.getY();
                if (l != null) {
                    l.onDown(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2 && (mChart.isScaleXEnabled() || mChart.isScaleYEnabled())) {
                    saveSpans(event);
                    mMode = PINCH;
                    disallowParentIntercept();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == PINCH && event.getPointerCount() >= 2) {
                    pinch(event, l);
                } else if (mMode == DRAG || mMode == NONE
                        && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                    mMode = DRAG;
                    disallowParentIntercept();
                    if (l != null && mChart.isDragEnabled()) {
                        l.onChartDragging(event, mChart);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mMode == PINCH) {
                    mMode = POST_PINCH;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = NONE;
                if (l != null) {
                    l.onUp(event);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void pinch(MotionEvent event, OnChartGestureListener l) {
        float lastX = mSpanX, lastY = mSpanY, last = mSpan;
        saveSpans(event);
        float sx = mChart.isPinchZoomEnabled() ? ratio(mSpan, last) : ratio(mSpanX, lastX);
        float sy = mChart.isPinchZoomEnabled() ? ratio(mSpan, last) : ratio(mSpanY, lastY);
        sx = mChart.isScaleXEnabled() ? sx : 1f;
        sy = mChart.isScaleYEnabled() ? sy : 1f;
        if (l != null && (sx != 1f || sy != 1f)) {
            l.onChartScale(sx, sy, mChart);
        }
    }

    /** now / before, or 1 while either span is too small to tell. */
    private static float ratio(float now, float before) {
        return now < MIN_SPAN || before < MIN_SPAN ? 1f : now / before;
    }

    private void saveSpans(MotionEvent e) {
        mSpanX = Math.abs(e.getX(0) - e.getX(1));
        mSpanY = Math.abs(e.getY(0) - e.getY(1));
        mSpan = (float) Math.hypot(mSpanX, mSpanY);
    }

    private void disallowParentIntercept() {
        if (mChart.getParent() != null) {
            mChart.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (mMode == NONE) {
            mMode = DRAG;
            OnChartGestureListener l = mChart.getOnChartGestureListener();
            if (l != null) {
                l.onChartLongPressed(e);
            }
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartDoubleTapped(e);
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartSingleTapped(e);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartFling(e1, e2, velocityX, velocityY);
        }
        return true;
    }
}
