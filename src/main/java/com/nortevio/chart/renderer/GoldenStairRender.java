/*
 * Draws a golden-stair indicator panel to the right of the visible bars. draw converts six price
 * levels into pixel y values in the shared dividerBuffer. It then fills two gradient bands split
 * halfway between the two middle levels, writes five labels beside the levels, and strokes the
 * level lines plus a vertical left edge. The three helpers read dividerBuffer only after draw has
 * converted it. The Paint objects and the buffer are reused on every call.
 */
package com.nortevio.chart.renderer;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nortevio.chart.dataProvider.GoldenStairDataProvider;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.model.GoldenStairData;
import com.nortevio.chart.model.QkDirectionType;
import com.nortevio.chart.view.KlineChartViewBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public class GoldenStairRender{

    private Paint upAreaPaint;
    private Paint downAreaPaint;
    private Paint textPaint;
    private Paint dividerPaint;
    /**
     * 指标线数据
     */
    protected float[] dividerBuffer = new float[12];

    private KlineChartViewBase chart;
    private QuoteDataProvider quoteDataProvider;

    public GoldenStairRender(KlineChartViewBase chart) {
        this.chart = chart;
        upAreaPaint = new Paint();
        downAreaPaint = new Paint();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint = new Paint();
        // The provider is chosen once, from the chart's category id and line type at construction
        // time.
        quoteDataProvider = QuoteDataProviderFactory.getDataProvider(chart.getCategoryId(),chart.getLineType());
    }

    public void draw(Canvas canvas, float singleWidth, int currPos, int currWinCount, GoldenStairData data) {
        Transformer trans = chart.getTransformer(YAxis.AxisDependency.LEFT);

        dividerBuffer[1] = (float)data.upLine;
        dividerBuffer[3] = (float)data.sUpLine;
        dividerBuffer[5] = (float)data.upMid;
        dividerBuffer[7] = (float)data.downMid;
        dividerBuffer[9] = (float)data.sBottom;
        dividerBuffer[11] = (float) data.bottom;

        // The conversion happens in place, so afterwards the odd slots are screen y values, and
        // the helpers below depend on that.
        trans.pointValuesToPixel(dividerBuffer);
        // The band split is the midpoint of upMid and downMid in pixels; for example, 200 and 260
        // give 230.
        float centerLinePx = (dividerBuffer[5] + dividerBuffer[7])/2;
        /**
         * 留出一些间隙，最后面的一个bar空出来
         */
        float right = canvas.getWidth();
        // The panel starts one bar past the visible window; for example, 40 bars of 12px give a
        // left edge of 492.
        float left = (currWinCount + 1) * singleWidth;
        // The area is painted first so that the labels and lines land on top of it.
        this.drawIndicateArea(canvas, centerLinePx, left, right);
        this.drawIndicateText(canvas, left, centerLinePx);
        this.drawDividerLines(canvas, singleWidth, currPos, currWinCount, left);
    }

    private void drawIndicateArea(Canvas canvas, float centerLinePx, float left, float right) {
        int[] upDividerColors = new int[2];
        int[] downDividerColors = new int[2];
        /**
         * 运用Shader.TileMode.CLAMP 使色带与色带区域颜色一致
         * 注意此处，左右的位置与色带颜色正好是反的，因此我们也反置了左右
         */
        upDividerColors[0] = GoldenStairDataProvider.COLOR_OF_AREA_BEGIN.get(QkDirectionType.UP);
        upDividerColors[1] = GoldenStairDataProvider.COLOR_OF_AREA_END.get(QkDirectionType.UP);
        downDividerColors[0] = GoldenStairDataProvider.COLOR_OF_AREA_BEGIN.get(QkDirectionType.DOWN);
        downDividerColors[1] = GoldenStairDataProvider.COLOR_OF_AREA_END.get(QkDirectionType.DOWN);

        LinearGradient upLinearGradient = new LinearGradient(right, centerLinePx, left, centerLinePx,
                upDividerColors, null, Shader.TileMode.CLAMP);
        LinearGradient downLinearGradient = new LinearGradient(right, centerLinePx, left, centerLinePx,
                downDividerColors, null, Shader.TileMode.CLAMP);
        upAreaPaint.setShader(upLinearGradient);
        downAreaPaint.setShader(downLinearGradient);
        // The rect from the split down to the bottom level uses the UP gradient. The rect from
        // upLine down to the split uses the DOWN gradient.
        canvas.drawRect(left, centerLinePx, right, dividerBuffer[11], upAreaPaint);
        canvas.drawRect(left, dividerBuffer[1], right, centerLinePx, downAreaPaint);
    }

    private void drawDividerLines(Canvas canvas, float singleWidth, int currPos, int currWinCount, float left) {
        dividerPaint.setColor(GoldenStairDataProvider.COLOR_OF_DIVIDER);
        dividerPaint.setStrokeWidth(3.0f);
        float right = canvas.getWidth();
        // The lines start this many bars back from the right edge: endIndex minus data size, plus
        // (currPos - currWinCount), plus 30. For example, endIndex 100, size 100, currPos 50,
        // currWinCount 40 and width 10 give right - 400.
        float dividerLinesLeft = right - (chart.getEndIndex() - quoteDataProvider.getDataSize() + (currPos - currWinCount) + 30)*singleWidth;
        // A zero or negative bar count puts the start at or past the right edge, so the horizontal
        // lines are skipped, but the vertical edge is still drawn.
        if (dividerLinesLeft < right) {
            for (int i = 0; i< dividerBuffer.length;i++) {
                // Each even index pairs with the y value stored at i + 1, which gives one line per
                // level, six in all.
                if (i%2 == 0) {
                    /**
                     * 画水平线
                     */
                    canvas.drawLine(dividerLinesLeft, dividerBuffer[i + 1], right, dividerBuffer[i + 1], dividerPaint);
                }
            }
        }
        /**
         * 画竖线（最左边的）
         */
        canvas.drawLine(left, dividerBuffer[1], left, dividerBuffer[11], dividerPaint);
    }

    private void drawIndicateText(Canvas canvas, float left, float centerLinePx) {
        textPaint.setColor(GoldenStairDataProvider.COLOR_OF_TEXT);
        textPaint.setTextSize(Utils.convertDpToPixel(14));
        float offSetBlank = Utils.convertDpToPixel(10);
        // The height of "A" serves as the single line height for every label.
        float textOffset = Utils.calcTextHeight(textPaint,"A");
        /**
         * 绘制文字
         */
        canvas.drawText(GoldenStairDataProvider.TEXT_OF_INDICATE.get(0), left + offSetBlank,
                dividerBuffer[1] + calcBlankOffset(1, textOffset) + textOffset, textPaint);
        canvas.drawText(GoldenStairDataProvider.TEXT_OF_INDICATE.get(1), left + offSetBlank,
                dividerBuffer[3] + calcBlankOffset(3, textOffset) + textOffset, textPaint);
        canvas.drawText(GoldenStairDataProvider.TEXT_OF_INDICATE.get(2), left + offSetBlank,
                centerLinePx + textOffset / 2, textPaint);
        canvas.drawText(GoldenStairDataProvider.TEXT_OF_INDICATE.get(3), left + offSetBlank,
                dividerBuffer[9] - calcBlankOffset(7, textOffset), textPaint);
        canvas.drawText(GoldenStairDataProvider.TEXT_OF_INDICATE.get(4), left + offSetBlank,
                dividerBuffer[11] - calcBlankOffset(9, textOffset), textPaint);
    }

    /**
     * 计算指标线与名字之间的间隙
     */
    private float calcBlankOffset(int offsetIndex, float textHeight) {
        // The gap is 10dp unless that exceeds half of the free space between this level and the
        // next (minus the text height); then a third of that free space is used. For example, with
        // 10dp = 30px and text 20px, levels 60px apart give (60-20)/2 = 20 < 30, so the gap
        // becomes 40/3 ≈ 13.3.
        float offsetBlank = Utils.convertDpToPixel(10);
        // The level two slots ahead is the next one down; callers pass at most 9, so this reads at
        // most slot 11.
        float blankSpace = dividerBuffer[offsetIndex + 2] - dividerBuffer[offsetIndex];
        if (offsetBlank > (blankSpace - textHeight) / 2) {
            offsetBlank = (blankSpace -textHeight) / 3;
        }
        return offsetBlank;
    }

}
