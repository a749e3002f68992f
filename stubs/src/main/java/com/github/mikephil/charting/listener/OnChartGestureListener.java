// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;

/** The fork's gesture callbacks; see BarLineChartTouchListener for when each is called. */
public interface OnChartGestureListener {
    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me);

    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    /** scaleX/scaleY: the change of the finger spacing since the previous call (1 = none). */
    void onChartScale(float scaleX, float scaleY, BarLineChartBase chart);

    void onChartDragging(MotionEvent event, BarLineChartBase chart);

    void onDown(MotionEvent event);

    void onUp(MotionEvent event);
}
