package com.nortevio.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds the chart and watches its touches without taking them: a finger slid down by more than
 * a third of the height (and more than across) reports a slide-to-refresh with where it ended.
 */
public class SlideRefreshLayout extends FrameLayout {
    private OnSlideListener onSlideListener;
    private float downX, downY;

    public SlideRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && onSlideListener != null) {
            float dy = ev.getY() - downY;
            if (dy > getHeight() / 3f && dy > Math.abs(ev.getX() - downX)) {
                onSlideListener.onSlideRefresh(ev.getY());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnSlideListener {
        void onSlideRefresh(float finalY);
    }
}
