/*
 * Draws a timestamp label inside a filled, bordered box, horizontally centered on a given x and
 * resting just above a given y. The paints are built once in the constructor, with sizes converted
 * from dp through the view's resources, and reused on every draw.
 */
package com.nortevio.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.nortevio.chart.util.DensityUtil;
import com.github.mikephil.charting.utils.Utils;

public class HighLightTimestampRenderer {

    /**
     * These static values are shared by all instances. The text size is in dp, while the stroke
     * width is used as raw pixels, both for the border and to lift the box bottom.
     */
    protected static int highlightTextSize = 8;
    protected static int highlightBgStrokeWidth = 1;

    //高亮时间文字的样式
    private int highlightTextColor = Color.parseColor("#737475");
    private int highlightBgColor = Color.parseColor("#F3F4F5");
    private int highlightBorderColor = Color.parseColor("#C7C8C9");

    private View chart;

    /**
     * paint for highlighted timestamp
     */
    protected Paint highlightTextPaint;
    protected Paint highlightBgPaint;
    protected Paint highlightBorderPaint;

    public HighLightTimestampRenderer(View view) {
        this.chart = view;

        this.highlightTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.highlightTextPaint.setColor(highlightTextColor);
        this.highlightTextPaint.setTextSize(DensityUtil.dp2px(chart.getResources(), highlightTextSize));

        this.highlightBgPaint = new Paint();
        this.highlightBgPaint.setColor(highlightBgColor);
        this.highlightBgPaint.setStyle(Paint.Style.FILL);

        this.highlightBorderPaint = new Paint();
        this.highlightBorderPaint.setColor(highlightBorderColor);
        this.highlightBorderPaint.setStrokeWidth(highlightBgStrokeWidth);
        this.highlightBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void drawHighlightTimestamp(Canvas c, float px, String timestamp, float offsetY) {
        // The text is measured on each call, so the box width follows the string. For example, w
        // 60 and paddingH 12 at px 200 give left 158 and right 242.
        int h = Utils.calcTextHeight(highlightTextPaint, timestamp);
        int w = Utils.calcTextWidth(highlightTextPaint, timestamp);

        int paddingH = (int) DensityUtil.dp2px(chart.getResources(), 6);
        int paddingV = (int) DensityUtil.dp2px(chart.getResources(), 2);

        // the timestamp is centered horizontally on px
        float left = px - w / 2 - paddingH;
        float top = offsetY - h - 2 * paddingV;
        float right = px + w / 2 + paddingH;
        // The bottom is lifted by the stroke width so the border stays above offsetY.
        float bottom = offsetY - highlightBgStrokeWidth;

        // background and border of the timestamp
        c.drawRect(left, top, right, bottom, highlightBgPaint);
        c.drawRect(left, top, right, bottom, highlightBorderPaint);
        // The baseline sits paddingV above offsetY, which leaves the remaining padding above the
        // text inside the box.
        c.drawText(timestamp, px - w / 2, offsetY - paddingV, highlightTextPaint);
    }

}
