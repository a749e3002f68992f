package com.dx168.efsmobile.home.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The home icon grid's list; it leaves nested scrolling to the home screen's app bar.
 */
public class HomeRecyclerView extends RecyclerView {
    public HomeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }
}
