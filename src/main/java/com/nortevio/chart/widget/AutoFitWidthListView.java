/*
 * Measures each adapter item with no size limit and forces the list to the widest item's width
 * plus left and right padding. With no adapter, no items, or only zero-width items, it keeps the
 * width spec it was given; the height spec is passed through unchanged.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A list as wide as its widest item (a list in a wrap-content popup is otherwise too narrow). */
public class AutoFitWidthListView extends ListView {
    public AutoFitWidthListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ListAdapter adapter = getAdapter();
        int width = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A fresh view per item on every measure, with no recycling, so the cost grows with
            // the item count.
            View item = adapter.getView(i, null, this);
            item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            width = Math.max(width, item.getMeasuredWidth());
        }
        super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY)
                : widthMeasureSpec, heightMeasureSpec);
    }
}
