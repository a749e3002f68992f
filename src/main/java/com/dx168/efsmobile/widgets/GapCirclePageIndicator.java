/*
 * Sizes itself in onMeasure from the page count and draws that many dots, centred horizontally and
 * vertically. setViewPager registers it as the pager's page listener. onPageSelected moves the
 * highlight without a relayout, while notifyDataSetChanged relayouts because a new page count
 * changes the width.
 */
package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dx168.efsmobile.R;
import com.nortevio.tools.DensityUtil;

/**
 * One dot per page of its ViewPager, circlePadding apart and centred; the current page's dot is
 * filled with the selected colour.
 */
public class GapCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A 3 dp radius, converted to pixels once.
     */
    private final float radius;
    /**
     * The gap in pixels between one dot's edge and the next. It is 0 until setCirclePadding is
     * called.
     */
    private int circlePadding;
    private ViewPager viewPager;
    private int current;

    public GapCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtil.dp2px(getResources(), 3);
        normalPaint.setColor(getResources().getColor(R.color.indicator_normal));
        selectedPaint.setColor(getResources().getColor(R.color.indicator_selected));
    }

    public void setCirclePadding(int circlePadding) {
        this.circlePadding = circlePadding;
        // Width depends on the gap, so a new gap needs a new measure and not just a redraw.
        requestLayout();
    }

    public void setViewPager(ViewPager viewPager) {
        // Unregisters from any previous pager, so its page changes no longer move this highlight.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        // viewPager must not be null here, and notifyDataSetChanged also reads it.
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        current = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int count() {
        // With no pager or no adapter the count is zero, so no dots are drawn and the width is
        // only the padding.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        // max keeps a zero count from subtracting one gap. For example, radius 6, gap 10 and 3
        // pages give 3·12 + 2·10 = 56 plus horizontal padding.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * circlePadding) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float step = 2 * radius + circlePadding;
        // The dots are centred in the full width. For example, width 100, radius 6, gap 10 and 3
        // pages give step 22 and a span of 56, so x = 22 + 6 = 28 and the centres fall at 28, 50
        // and 72.
        float x = (getWidth() - (count * step - circlePadding)) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, y, radius, i == current ? selectedPaint : normalPaint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a settled selection moves the highlight, because onPageScrolled does nothing.
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
