/*
 * A GridLayoutManager whose vertical scrolling can be turned off and on again at runtime.
 */
package com.dx168.efsmobile.home.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid whose vertical scrolling can be switched off.
 */
public class HomeGridLayoutManager extends GridLayoutManager {
    private boolean scrollEnabled = true;

    public HomeGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Scrolls only when the flag allows it and the base grid can scroll too. Turning the flag
        // off blocks scrolling whatever the grid would allow.
        return scrollEnabled && super.canScrollVertically();
    }
}
