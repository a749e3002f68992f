/*
 * Stand-in for the customised pull-to-refresh layout com.cmad.swipe.SwipeRefreshLayout: the
 * support library's SwipeRefreshLayout with its own listener type, which callers implement and
 * test for (a subtype of the support listener, so setOnRefreshListener takes both).
 */
package com.cmad.swipe;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public interface OnRefreshListener extends android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
