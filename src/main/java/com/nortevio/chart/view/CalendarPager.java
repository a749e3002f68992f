package com.nortevio.chart.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** Pages of finance-calendar events under the chart (the chart fragment declares one, unused). */
public class CalendarPager extends ViewPager {
    public CalendarPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
