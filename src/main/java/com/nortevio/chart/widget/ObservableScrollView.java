/*
 * Horizontal scroll view that passes each scroll change, after the platform has handled it, to one
 * listener. Setting another listener replaces the first, and with none set nothing is reported.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A horizontal scroll view that reports its scrolling. */
public class ObservableScrollView extends HorizontalScrollView {
    private ScrollViewListener scrollViewListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
    }
}
