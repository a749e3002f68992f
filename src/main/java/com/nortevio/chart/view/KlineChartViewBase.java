/*
 * Base for k-line charts that shows a window of the provider's bars, including the live-price bar.
 * redraw builds the x labels and CombinedData for that window, and subclasses add bars and index
 * through fill. Changing the window, index, instrument or line type calls redraw, and a
 * highlighted slot survives while it still falls inside the window. A touch maps to a bar slot,
 * and onDraw paints that slot's label at the content's bottom edge.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.nortevio.chart.config.IndexPermissionHelper;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.listener.KlineChartGestureListener;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.chart.renderer.HighLightTimestampRenderer;
import com.nortevio.chart.widget.QuoteTopInfoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A k-line chart of the bars startIndex..endIndex of the instrument's provider (x 0 is the first
 * of them) with the current index; the gesture listener moves the window, a long press shows the
 * crosshair with the bar's time.
 */
public abstract class KlineChartViewBase extends CombinedChart implements KlineChartGestureListener.GestureObserver {
    /**
     * Colours repeat by set position, so the fifth line of a group gets the first colour again.
     */
    protected static final int[] LINE_COLORS = {0xFFF5A623, 0xFF3A7BD5, 0xFFBD10E0, 0xFF16A085};
    private static final List<String> PAID_INDEXES = Arrays.asList("TJ", "QK", "QKT", "BY", "GOLDEN_STAIR");
    protected String categoryId;
    protected LineType lineType;
    protected String indexName;
    /**
     * The window bounds are positions in the provider's list, start inclusive and end exclusive;
     * redraw clamps them to the list size.
     */
    protected int startIndex;
    protected int endIndex;
    protected TimerAxis timerAxis;
    protected QuoteTopInfoView quoteTopView;
    private HighLightTimestampRenderer timestampRenderer;

    public KlineChartViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the bars' own data and the index of the window start..end of all bars. */
    protected abstract void fill(CombinedData data, List<String> xVals, List<QuoteData> all, int start, int end);

    /** Empty slots after the bars (room for what an index draws right of them). */
    protected int reservedSlots(int bars) {
        return 0;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public LineType getLineType() {
        return lineType;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setTimerAxis(TimerAxis timerAxis) {
        this.timerAxis = timerAxis;
    }

    public void bindQuoteTopView(QuoteTopInfoView quoteTopView) {
        this.quoteTopView = quoteTopView;
    }

    public void switchIndex(String index, String sid, LineType lineType) {
        this.indexName = index;
        this.categoryId = sid;
        this.lineType = lineType;
        // The data source changes too, because provider() looks up categoryId and lineType on
        // every call.
        redraw();
    }

    public void notifyIndexSettingChanged(String index) {
        if (index.equals(indexName)) {
            redraw();
        }
    }

    public void resetChartView() {
        highlightValue(null);
    }

    public void updateChartView(int startIndex, int endIndex, String index, LineType lineType, String sid) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        switchIndex(index, sid, lineType);
    }

    /** More bars came: a window at the newest bar moves on with them. */
    public void notifyHasLatestData(int preSize, String sid, LineType lineType) {
        int size = QuoteDataProviderFactory.getDataProvider(sid, lineType).getDataSize();
        // With 100 bars and window 60..100, three new bars move it to 63..103. A window not ending
        // at the old size stays where it is.
        if (endIndex == preSize) {
            startIndex += size - preSize;
            endIndex = size;
        }
        redraw();
    }

    @Override
    public void updateChart(int startIndex, int endIndex, String gestureType) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        redraw();
    }

    protected QuoteDataProvider provider() {
        return QuoteDataProviderFactory.getDataProvider(categoryId, lineType);
    }

    /** Whether the index may be drawn: free ones always, paid ones with the user's permission. */
    protected boolean mayDraw(String index) {
        return !PAID_INDEXES.contains(index) || IndexPermissionHelper.queryPermissionOfUser(categoryId, lineType.value, index) > 0;
    }

    protected void redraw() {
        // Without a sid or line type there are no bars, and the chart is cleared.
        List<QuoteData> all = categoryId == null || lineType == null ? null : provider().getQuoteDatasWithQuotePrice();
        int end = all == null ? 0 : Math.min(endIndex, all.size());
        // Start is clamped into 0..end, so an end past the list shrinks to the size and an
        // inverted window becomes empty.
        int start = Math.max(0, Math.min(startIndex, end));
        if (end == start) {
            clear();
            return;
        }
        // Daily or longer bars show a date only; shorter bars show month, day and time.
        String pattern = lineType.minutesOfAdjacentData >= LineType.k1d.minutesOfAdjacentData ? "yyyy/MM/dd" : "MM-dd HH:mm";
        List<String> xVals = new ArrayList<>();
        for (QuoteData bar : all.subList(start, end)) {
            // Every bar in the window needs a non-null tradeDate, or this call throws.
            xVals.add(bar.tradeDate.toString(pattern));
        }
        CombinedData data = new CombinedData(xVals);
        // fill gets the whole list and absolute bounds, while x slot 0 stands for the bar at
        // start.
        fill(data, xVals, all, start, end);
        for (int i = reservedSlots(end - start); i > 0; i--) {
            xVals.add(null);
        }
        // The highlight is read before setData replaces the data and is put back only while its
        // slot is still a bar: slot 40 is dropped when the window shrinks to 30 bars.
        Highlight[] highlighted = getHighlighted();
        setData(data);
        if (highlighted != null && highlighted[0] != null && highlighted[0].getXIndex() < end - start) {
            highlightValues(highlighted);
        }
    }

    /** Lines of the window (NaN left out), against the axis. */
    protected List<LineDataSet> lines(List<float[]> values, int start, int end, YAxis.AxisDependency axis) {
        List<LineDataSet> sets = new ArrayList<>();
        for (float[] line : values) {
            List<Entry> entries = new ArrayList<>();
            for (int i = start; i < end; i++) {
                // NaN values are skipped, and x stays relative to start, so a line's first point
                // need not be at slot 0.
                if (!Float.isNaN(line[i])) {
                    entries.add(new Entry(line[i], i - start));
                }
            }
            LineDataSet set = new LineDataSet(entries, "");
            set.setColor(LINE_COLORS[sets.size() % LINE_COLORS.length]);
            set.setAxisDependency(axis);
            set.setHighlightEnabled(false);
            sets.add(set);
        }
        return sets;
    }

    protected static void setLines(CombinedData data, List<String> xVals, List<LineDataSet> sets) {
        // An empty set list adds no LineData, leaving the combined data without a line part.
        if (!sets.isEmpty()) {
            data.setData(new LineData(xVals, sets));
        }
    }

    /** The crosshair at the bar under the touch. */
    @Override
    public void performHighlight(MotionEvent event) {
        if (getData() == null) {
            return;
        }
        float[] point = {event.getX(), 0};
        getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(point);
        // The touch is rounded to the nearest slot, and slots past the last bar, reserved ones
        // included, are ignored.
        int x = Math.round(point[0]);
        if (x >= 0 && x < Math.min(endIndex, provider().getDataSize()) - startIndex) {
            Highlight highlight = new Highlight(x, 0);
            highlightValue(highlight);
            // onHighlighted does nothing here; it is a hook for subclasses to react to the chosen
            // slot.
            onHighlighted(highlight);
        }
    }

    protected void onHighlighted(Highlight highlight) {
    }

    @Override
    public void hideHighlight() {
        highlightValue(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (valuesToHighlight() && getData() != null) {
            if (timestampRenderer == null) {
                timestampRenderer = new HighLightTimestampRenderer(this);
            }
            // Only the first highlight counts, and its slot label is drawn at the slot's pixel x.
            int x = getHighlighted()[0].getXIndex();
            float[] point = {x, 0};
            getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(point);
            timestampRenderer.drawHighlightTimestamp(canvas, point[0], getData().getXVals().get(x), getViewPortHandler().contentBottom());
        }
    }

    protected static int highLightColor() {
        // Read from the global theme on each call.
        return ThemeConfig.themeConfig.kline.high_light_color;
    }
}
