/*
 * Shape that fills the content view's rectangle and then strokes a border around it. The bounds
 * are read from the view on each draw, so the box follows the view's layout. The paint is left in
 * stroke style with the border colour.
 */
package com.nortevio.chart.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;
import android.view.View;

/** The box behind a marker: the content view's area filled, with a border of the given width. */
public class MarkerViewShape extends Shape {
    private final View content;
    private final int background;
    private final int border;
    private final float borderWidth;

    public MarkerViewShape(View content, int background, int border, float borderWidth) {
        this.content = content;
        this.background = background;
        this.border = border;
        this.borderWidth = borderWidth;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Fill first so the border is drawn over it; the stroke is centred on the edges, so half
        // its width falls outside the rectangle.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(background);
        canvas.drawRect(content.getLeft(), content.getTop(), content.getRight(), content.getBottom(), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(border);
        canvas.drawRect(content.getLeft(), content.getTop(), content.getRight(), content.getBottom(), paint);
    }
}
