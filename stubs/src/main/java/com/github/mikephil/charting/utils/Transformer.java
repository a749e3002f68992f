// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.utils;

/**
 * Maps values (x index, y) of one axis to pixels and back:
 * px = contentLeft + transX + (x - xChartMin) / deltaX * contentWidth * scaleX,
 * py = contentBottom + transY - (y - yChartMin) / deltaY * contentHeight * scaleY.
 * Arrays hold (x, y) pairs and are converted in place.
 */
public class Transformer {
    private final ViewPortHandler mViewPortHandler;
    private float mXChartMin, mDeltaX = 1f, mYChartMin, mDeltaY = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXChartMin = xChartMin;
        mDeltaX = deltaX == 0 ? 1f : deltaX;
        mDeltaY = deltaY == 0 ? 1f : deltaY;
        mYChartMin = yChartMin;
    }

    public void pointValuesToPixel(float[] pts) {
        ViewPortHandler v = mViewPortHandler;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = v.contentLeft() + v.getTransX() + (pts[i] - mXChartMin) / mDeltaX * v.contentWidth() * v.getScaleX();
            pts[i + 1] = v.contentBottom() + v.getTransY()
                    - (pts[i + 1] - mYChartMin) / mDeltaY * v.contentHeight() * v.getScaleY();
        }
    }

    public void pixelsToValue(float[] pixels) {
        ViewPortHandler v = mViewPortHandler;
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            pixels[i] = mXChartMin + (pixels[i] - v.contentLeft() - v.getTransX()) / (v.contentWidth() * v.getScaleX()) * mDeltaX;
            pixels[i + 1] = mYChartMin
                    + (v.contentBottom() + v.getTransY() - pixels[i + 1]) / (v.contentHeight() * v.getScaleY()) * mDeltaY;
        }
    }
}
