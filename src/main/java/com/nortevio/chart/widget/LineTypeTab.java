package com.nortevio.chart.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nortevio.chart.widget.lineTypeNew.LineTypeTabNew;

/** A tab of the older line-type strip (LineTypeTabContainer): the same tab as LineTypeTabNew. */
public class LineTypeTab extends LineTypeTabNew {
    public LineTypeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
