/*
 * Draws grid lines size pixels thick, in the given colour, to the right of and below every visible
 * cell. getItemOffsets reserves that space, and onDraw fills it.
 */
package com.dx168.efsmobile.home.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines of the given width and colour on the right and bottom of every cell.
 */
public class RecyclerViewGridDivider extends RecyclerView.ItemDecoration {
    private final int size;
    private final Paint paint = new Paint();

    public RecyclerViewGridDivider(Context context, int size, int color) {
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves the gap only on the right and bottom, so the first row and the first column get
        // no line on their top or left edge.
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The vertical strip reaches down to bottom + size, which also fills the corner where
            // the two lines meet. With size 2, right 100 and bottom 50, it covers x from 100 to
            // 102 and y from the top to 52.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size, paint);
            // The horizontal strip spans only the cell's own width, because the vertical strip
            // already covers the corner.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
        }
    }
}
