// Plain stand-in for the forked MPAndroidChart library (v3-style relocation).
package com.github.mikephil.chartingnew.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.chartingnew.components.Description;
import com.github.mikephil.chartingnew.components.Legend;
import com.github.mikephil.chartingnew.data.PieData;
import com.github.mikephil.chartingnew.data.PieDataSet;
import com.github.mikephil.chartingnew.data.PieEntry;
import com.github.mikephil.chartingnew.highlight.Highlight;

/**
 * A pie: one plain arc per entry, sized by its share of the total, clockwise from the rotation
 * angle, with a hole of holeRadius percent and each value written in its slice.
 */
public class PieChart extends View {
    private PieData mData;
    private float mHoleRadius = 50f;
    private float mRotationAngle = 270f;
    private int mHoleColor = Color.WHITE;
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    /** No-op: the stand-in marks no slice. */
    public void highlightValues(Highlight[] highlights) {
    }

    /** The stand-in does not animate: it redraws. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /**
     * This stub never draws the legend it returns, while the library draws it beside the pie when
     * it is enabled, as it is by default.
     */
    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** No-op, like setCenterTextSize: no center text is ever set, so none is drawn. */
    public void setCenterTextColor(int color) {
    }

    public void setCenterTextSize(float size) {
    }

    /** No-op: the stand-in never rotates by touch. */
    public void setRotationEnabled(boolean enabled) {
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data this stub leaves the view blank, while the library writes its no-data text
        // in the centre.
        if (mData == null) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        float total = 0;
        for (PieEntry e : set.getValues()) {
            total += e.getValue();
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f - dp(4);
        if (total <= 0 || radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        float angle = mRotationAngle;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getValues().size(); i++) {
            float sweep = set.getValues().get(i).getValue() / total * 360f;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(mOval, angle + gap / 2, Math.max(0f, sweep - gap), true, mPaint);
            angle += sweep;
        }
        // Only the hole is painted here, while the library by default also draws a
        // half-transparent ring just outside the hole.
        mPaint.setColor(mHoleColor);
        canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mPaint);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp(mData.getValueTextSize()));
        mPaint.setColor(mData.getValueTextColor());
        float textRadius = radius * (1f + mHoleRadius / 100f) / 2f;
        angle = mRotationAngle;
        // Only values are written. The library by default also writes each entry's label in its
        // slice.
        for (PieEntry e : set.getValues()) {
            float sweep = e.getValue() / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            String text = mData.getValueFormatter() == null ? String.valueOf(e.getValue())
                    : mData.getValueFormatter().getFormattedValue(e.getValue());
            if (sweep > 0) {
                canvas.drawText(text, cx + textRadius * (float) Math.cos(mid),
                        cy + textRadius * (float) Math.sin(mid) + mPaint.getTextSize() / 3, mPaint);
            }
            angle += sweep;
        }
        if (mDescription != null && !TextUtils.isEmpty(mDescription.getText())) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setTextSize(dp(9));
            mPaint.setColor(Color.BLACK);
            canvas.drawText(mDescription.getText(), getWidth() - dp(5), getHeight() - dp(5), mPaint);
        }
    }
}
