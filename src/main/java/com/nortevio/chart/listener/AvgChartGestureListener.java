/*
 * Turns chart gestures into crosshair control for the registered time-sharing charts and into
 * handler messages. A long press sets the highlight flag and draws the crosshair at once. While
 * the flag stays set, each drag redraws the crosshair on every observer, and a single tap clears
 * the flag and hides it. Taps are posted only once a handler is set, and fling, scale, down and up
 * are ignored.
 */
package com.nortevio.chart.listener;

import android.os.Handler;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.nortevio.chart.ChartFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The time-sharing charts' gestures: a long press shows the crosshair on every registered chart,
 * a drag then moves it, a single tap hides it; single and double taps are posted to the handler.
 */
public class AvgChartGestureListener implements OnChartGestureListener {
    /**
     * registerObserver keeps this list free of duplicates, so each chart is drawn once per event.
     */
    private final List<Observer> observers = new ArrayList<>();
    private Handler handler;
    private boolean showingHighlight;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void registerObserver(Observer observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        showingHighlight = true;
        // Reuses the drag path so the crosshair appears at the press point without waiting for a
        // move.
        onChartDragging(me, null);
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        if (handler != null) {
            handler.sendEmptyMessage(ChartFragment.GESTURE_CODE_AVG_DOUBLE_TAP);
        }
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        // Hides the crosshair only when one is showing, but the tap message is sent either way.
        if (showingHighlight) {
            showingHighlight = false;
            for (Observer observer : observers) {
                observer.hideHighlight();
            }
        }
        if (handler != null) {
            handler.sendEmptyMessage(ChartFragment.GESTURE_CODE_AVG_SINGLE_TAP);
        }
    }

    @Override
    public void onChartDragging(MotionEvent event, BarLineChartBase chart) {
        // Drags do nothing here until a long press has set the flag.
        if (showingHighlight) {
            for (Observer observer : observers) {
                observer.performHighlight(event);
            }
        }
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(float scaleX, float scaleY, BarLineChartBase chart) {
    }

    @Override
    public void onDown(MotionEvent event) {
    }

    @Override
    public void onUp(MotionEvent event) {
    }

    /** A chart that draws the crosshair at a touch's x. */
    public interface Observer {
        void performHighlight(MotionEvent event);

        void hideHighlight();
    }
}
