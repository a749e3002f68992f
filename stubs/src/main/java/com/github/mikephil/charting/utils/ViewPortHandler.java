// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The chart's size, its content rect (the size less the offsets) and the zoom of that content:
 * scaleX/scaleY (>= 1) and transX (-contentWidth * (scaleX - 1)..0) / transY
 * (0..contentHeight * (scaleY - 1)), in pixels.
 */
public class ViewPortHandler {
    private final RectF mContentRect = new RectF();
    private float mChartWidth, mChartHeight;
    private float mOffLeft, mOffTop, mOffRight, mOffBottom;
    private float mScaleX = 1f, mScaleY = 1f, mTransX, mTransY;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
        restrainViewPort(mOffLeft, mOffTop, mOffRight, mOffBottom);
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mOffLeft = offsetLeft;
        mOffTop = offsetTop;
        mOffRight = offsetRight;
        mOffBottom = offsetBottom;
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
        limit();
    }

    /** Scales by (scaleX, scaleY) around the pixel (x, y), which keeps showing the same value. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // The library's zoom returns a new Matrix and leaves the view port as it is until that
        // matrix is applied. This stub changes the scale and translation at once, with each scale
        // held at 1 or more, and clamps the translation through limit().
        float u = (x - contentLeft() - mTransX) / mScaleX;
        float v = (contentBottom() + mTransY - y) / mScaleY;
        mScaleX = Math.max(1f, mScaleX * scaleX);
        mScaleY = Math.max(1f, mScaleY * scaleY);
        mTransX = x - contentLeft() - u * mScaleX;
        mTransY = y - contentBottom() + v * mScaleY;
        limit();
    }

    private void limit() {
        mTransX = Math.min(0f, Math.max(mTransX, -Math.max(0f, contentWidth() * (mScaleX - 1f))));
        mTransY = Math.max(0f, Math.min(mTransY, Math.max(0f, contentHeight() * (mScaleY - 1f))));
    }

    public float offsetRight() {
        return mOffRight;
    }

    public float offsetBottom() {
        return mOffBottom;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getTransX() {
        return mTransX;
    }

    public float getTransY() {
        return mTransY;
    }
}
