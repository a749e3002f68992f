/*
 * A SwipeRefreshLayout that gives a drag to its children once the drag turns sideways. On
 * ACTION_DOWN it records where the touch started. On each move, it decides whether the gesture is
 * horizontal, and once it is, it stops intercepting for the rest of that gesture. Every other
 * event goes to the base class, which handles the vertical pull.
 */
package com.dx168.efsmobile.home.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pull-to-refresh that takes only vertical drags, leaving sideways swipes to the pagers inside.
 */
public class VerticalRefreshLayout extends SwipeRefreshLayout {
    /**
     * The distance in pixels that a finger must move before it counts as a drag, scaled for the
     * screen.
     */
    private final int touchSlop;
    private float startX;
    private float startY;
    /**
     * Once it is set, it stays true until the next ACTION_DOWN, so a sideways swipe that later
     * turns vertical still belongs to the child.
     */
    private boolean sideways;

    public VerticalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // The method does not return here, so the base class still sees ACTION_DOWN and can
            // start tracking a vertical pull.
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                sideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - startX);
                // Sideways means a horizontal move beyond the slop that is also larger than the
                // vertical move. With a slop of 8, dx = 20 and dy = 5 counts as sideways, and dx =
                // 20 and dy = 30 does not.
                if (sideways || (dx > touchSlop && dx > Math.abs(ev.getY() - startY))) {
                    sideways = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
