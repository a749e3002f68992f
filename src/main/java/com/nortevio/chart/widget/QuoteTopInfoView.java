/*
 * Shows the open, close, high, low, volume and holding figures of the candle under a chart
 * crosshair in a framed panel. refreshContent takes the selected entry and the chart it came from,
 * and passes main-chart selections to refreshByMainKLineView. That method reads the QuoteData
 * attached to the entry, colours each price against the previous close, and works out the candle's
 * own volume from the candle before it. The background is set twice during layout setup, and the
 * drawBorder drawable, installed last, is the one that remains.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.util.BigDecimalUtil;
import com.nortevio.chart.util.DeviceUtil;
import com.nortevio.chart.view.KlineChartViewBase;
import com.nortevio.chart.view.MainKlineChartView;
import com.nortevio.chart.view.SubKlineChartView;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

import org.joda.time.DateTime;

public class QuoteTopInfoView extends RelativeLayout {
    private static final String TAG = "QuoteTopInfoView";
    private static final String DK_PATTERN = "yyyy/MM/dd";
    private static final String MK_PATTERN = "MM-dd HH:mm";
    private static final String QUOTE_PRICE_PATTERN = "MM-dd HH:mm:ss";

    /**
     * These text views are bound once in initLayout and rewritten on every main-chart refresh.
     */
    TextView tvOpenPrice;
    TextView tvClosePrice;
    TextView tvHigh;
    TextView tvLow;
    TextView tvVolume;
    TextView tvHolding;
    private long mUnit = 1l;

    public QuoteTopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    /**
     * Inflates with this view as the root, then binds the text views. drawBorder runs after
     * setupStyle, so its drawable replaces the MarkerViewShape background.
     */
    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_quote_top_info, this);
        tvOpenPrice = (TextView) findViewById(R.id.tv_open_price);
        tvClosePrice = (TextView) findViewById(R.id.tv_close_price);
        tvHigh = (TextView) findViewById(R.id.tv_high);
        tvLow = (TextView) findViewById(R.id.tv_low);
        tvVolume = (TextView) findViewById(R.id.tv_volume);
        tvHolding = (TextView) findViewById(R.id.tv_holding);
        setupStyle();
        drawBorder();
    }

    /**
     * Builds a marker-style background from the theme's markerView colours and a 1dp stroke, and
     * passes the rl_content child to MarkerViewShape.
     */
    private void setupStyle() {
        ThemeConfig.MarkerView markerViewConfig = ThemeConfig.themeConfig.markerView;
        View contentView = findViewById(R.id.rl_content);
        setBackgroundDrawable(new ShapeDrawable(new MarkerViewShape(contentView, markerViewConfig.background, markerViewConfig.border_color, DeviceUtil.dp2px(getResources(), 1))));
    }

    //十字线的点击监听, entry:被选中的点, highlight:高亮显示的地点,chartView:选中的视图
    int xIndex = 0;

    /**
     * Picks the refresh path from the runtime class of chartView. A chart that is neither
     * MainKlineChartView nor SubKlineChartView leaves the panel unchanged.
     */
    public void refreshContent(Entry e, Highlight highlight, KlineChartViewBase chartView) {
        if (chartView instanceof MainKlineChartView) {
            refreshByMainKLineView(e, highlight, (MainKlineChartView) chartView);
        } else if (chartView instanceof SubKlineChartView) {
            refreshBySubKLineView(e, highlight, (SubKlineChartView) chartView);
        }
    }

    private void refreshBySubKLineView(Entry e, Highlight highlight, SubKlineChartView chartView) {

    }

    private void refreshByMainKLineView(Entry e, Highlight highlight, MainKlineChartView chartView) {
        // This local shadows the xIndex field. The local is the entry's position in the candle
        // data, while the field tracks the highlight's index.
        Integer xIndex = e.getXIndex();
        if (xIndex == null) {
            return;
        }
        // The entry must carry a QuoteData payload; without one the panel keeps its previous text.
        QuoteData quoteData = (QuoteData) e.getData();
        if (quoteData == null) {
            Log.i(TAG, "QuoteData is NUll! ");
            return;
        }
        // Logs only when the highlighted index changes, so repeated refreshes on one candle do not
        // repeat the log. Because the field starts at 0, a first highlight at index 0 is not
        // logged.
        if (this.xIndex != highlight.getXIndex()) {
            this.xIndex = highlight.getXIndex();

            Log.i(TAG, "Index: " + this.xIndex
                    + "，TrD: " + quoteData.tradeDay
                    + "，UpT: " + quoteData.getUpdateTime().toString("MM.dd HH:mm")
                    + "，Vol: " + quoteData.volume);
        }

        // Each price is compared with preClose: above gives the up colour, equal gives the eq
        // colour, and below gives the down colour. For example, with preClose 100.0, high 102.5
        // and low 98.0, the high shows in the up colour and the low in the down colour.
        ThemeConfig.MarkerView markerViewConfig = ThemeConfig.themeConfig.markerView;
        int upColor = markerViewConfig.value_up_color;
        int eqColor = markerViewConfig.value_eq_color;
        int downColor = markerViewConfig.value_down_color;

        int colorHigh;
        if (quoteData.high > quoteData.preClose) {
            colorHigh = upColor;
        } else if (quoteData.high == quoteData.preClose) {
            colorHigh = eqColor;
        } else {
            colorHigh = downColor;
        }

        int colorLow;
        if (quoteData.low > quoteData.preClose) {
            colorLow = upColor;
        } else if (quoteData.low == quoteData.preClose) {
            colorLow = eqColor;
        } else {
            colorLow = downColor;
        }

        int colorOpen;
        if (quoteData.open > quoteData.preClose) {
            colorOpen = upColor;
        } else if (quoteData.open == quoteData.preClose) {
            colorOpen = eqColor;
        } else {
            colorOpen = downColor;
        }

        int colorClose;
        if (quoteData.close > quoteData.preClose) {
            colorClose = upColor;
        } else if (quoteData.close == quoteData.preClose) {
            colorClose = eqColor;
        } else {
            colorClose = downColor;
        }

        // All four prices use the one decimal count from QuoteDataProvider, so they share the same
        // precision.
        int decimalDigits = QuoteDataProvider.getDecimalDigits();
        tvOpenPrice.setText(BigDecimalUtil.format(quoteData.open, decimalDigits));
        tvOpenPrice.setTextColor(colorOpen);
        tvClosePrice.setText(BigDecimalUtil.format(quoteData.close, decimalDigits));
        tvClosePrice.setTextColor(colorClose);
        tvHigh.setText(BigDecimalUtil.format(quoteData.high, decimalDigits));
        tvHigh.setTextColor(colorHigh);
        tvLow.setText(BigDecimalUtil.format(quoteData.low, decimalDigits));
        tvLow.setTextColor(colorLow);

        // Only the first candle data set of the combined chart data is used to find the
        // neighbouring candle.
        List<CandleDataSet> dataSets = ((CombinedData) chartView.getData()).getCandleData().getDataSets();
        CandleDataSet candleDataSet = dataSets.get(0);
        // The previous candle is looked up by position xIndex - 1. The first candle has none, so
        // its volume shows as --.
        CandleEntry preData = (xIndex == 0 ? null :
                candleDataSet.getYVals().get(xIndex - 1));
        String volumeStr;
        if (preData == null) {
            volumeStr = "--";
        } else if (!TextUtils.equals(quoteData.tradeDay, preData.getTradeDay())) {
            volumeStr = quoteData.volume + "";
        } else {
            // Within the same day, the difference is the candle's own volume, floored at 0.
            // Example: previous 1500 and current 1800 give 300; previous 1800 and current 1500
            // give 0.
            long vol = quoteData.volume - (long) preData.getmVolume();
            if (vol < 0) {
                vol = 0;
            }
            volumeStr = vol + "";
        }
        tvVolume.setText(volumeStr);
        // Holding is shown as its raw value, without the decimal formatting used for prices.
        tvHolding.setText(quoteData.holding + "");
    }

    private static String formatTime(LineType lineType, DateTime tradeDate, boolean isQuotePrice) {
        String pattern;

        if (isQuotePrice) {
            pattern = QUOTE_PRICE_PATTERN;
        } else if (lineType == LineType.k1d || lineType == LineType.k1w || lineType == LineType.k1M) {
            pattern = DK_PATTERN;
        } else {
            pattern = MK_PATTERN;
        }
        return tradeDate.toString(pattern);
    }

    /**
     * Fills the Shape's own bounds with the lineType theme background and draws 1dp lines along
     * the top and bottom edges. Both orientation branches draw the same two lines.
     */
    protected void drawBorder() {
        setBackgroundDrawable(new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(ThemeConfig.themeConfig.lineType.background);
                float left = 0;
                float top = 0;
                float right = getWidth();
                float bottom = getHeight();
                canvas.drawRect(left, top, right, bottom, paint);

                paint.setColor(ThemeConfig.themeConfig.lineType.border_color);
                paint.setStrokeWidth(DeviceUtil.dp2px(getResources(), 1));
                if (isPortrait()) {
                    canvas.drawLine(left, top, right, top, paint);
                    canvas.drawLine(left, bottom, right, bottom, paint);
                } else {
                    canvas.drawLine(left, top, right, top, paint);
                    canvas.drawLine(left, bottom, right, bottom, paint);
                }
            }
        }));
    }

    protected boolean isPortrait() {
        Configuration configuration = getResources().getConfiguration();
        int orientation = configuration.orientation;
        // Any orientation other than portrait, including undefined, returns false.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        return false;
    }

    public void setUnit(long unit) {
        this.mUnit = unit;
    }
}
