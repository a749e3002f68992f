package com.nortevio.chart.util;

import android.content.res.Resources;

import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.nortevio.chart.model.AvgLineChartData;
import com.nortevio.chart.model.AxisX;
import com.nortevio.chart.model.DataEntry;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.model.TimerAxis;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

public class ChartUtil {
    public static boolean listNotEmpty(QuoteDataList quoteDataList) {
        return quoteDataList != null && quoteDataList.data != null && !quoteDataList.data.isEmpty();
    }

    /**
     * The still-forming bar of a live price: it starts with the first of the bar's datas (its
     * time and open), spans their highs and lows and closes at the live price. Datas of the
     * time-sharing (cumulative volumes) give the volume traded since the bar's first point; k-line
     * bars of the period that end with the live quote itself (week, month) add up their volumes,
     * a bar of the quote's own day left out as the quote holds that day.
     * Without datas the bar is the live price alone.
     */
    public static QuoteData computeQuoteDataByQuotePrice(QuoteData quotePrice, List<QuoteData> datas) {
        QuoteData bar = quotePrice.copy();
        bar.sid = quotePrice.sid;
        if (datas == null || datas.isEmpty()) {
            bar.open = bar.high = bar.low = quotePrice.close;
            bar.volume = 0;
            return bar;
        }
        QuoteData first = datas.get(0);
        boolean periodBars = datas.contains(quotePrice);
        bar.tradeDate = first.tradeDate;
        bar.fixDate();
        bar.open = first.open;
        bar.high = quotePrice.close;
        bar.low = quotePrice.close;
        long volume = 0;
        for (QuoteData data : datas) {
            bar.high = Math.max(bar.high, data.high);
            bar.low = Math.min(bar.low, data.low);
            if (!periodBars || data == quotePrice || !sameDay(data, quotePrice)) {
                volume += data.volume;
            }
        }
        bar.volume = periodBars ? volume : Math.max(0, quotePrice.volume - first.volume);
        return bar;
    }

    private static boolean sameDay(QuoteData a, QuoteData b) {
        return a.tradeDate != null && b.tradeDate != null
                && a.tradeDate.withTimeAtStartOfDay().isEqual(b.tradeDate.withTimeAtStartOfDay());
    }

    /**
     * The price and average lines of the time-sharing, with a price axis centred on the previous
     * close (or the first price without one) wide enough for both lines, and its change in %.
     */
    public static AvgLineChartData createAvgLineData(List<QuoteData> quoteDatas, int decimalDigits, float preClose) {
        List<DataEntry> priceLine = new ArrayList<>();
        List<DataEntry> avgLine = new ArrayList<>();
        float base = preClose > 0 || quoteDatas.isEmpty() ? preClose : quoteDatas.get(0).close;
        float range = 0;
        for (QuoteData data : quoteDatas) {
            long time = (data.tradeDate != null ? data.tradeDate : data.getUpdateTime()).getMillis();
            priceLine.add(new DataEntry(time, data.close));
            avgLine.add(new DataEntry(time, data.avg));
            range = Math.max(range, Math.abs(data.close - base));
            if (data.avg > 0) {
                range = Math.max(range, Math.abs(data.avg - base));
            }
        }
        if (range == 0) {
            range = base > 0 ? base * 0.01f : 1;
        }
        AvgLineChartData chartData = new AvgLineChartData(priceLine, avgLine, base, decimalDigits);
        chartData.axisYLeft.min = base - range;
        chartData.axisYLeft.max = base + range;
        chartData.axisYLeft.setFormatter(new DefaultYAxisValueFormatter(decimalDigits));
        float percent = base > 0 ? range / base * 100 : 0;
        chartData.axisYRight.min = -percent;
        chartData.axisYRight.max = percent;
        chartData.axisYRight.setFormatter((value, axis) -> BigDecimalUtil.format(value, 2) + "%");
        return chartData;
    }

    /** Two-day axis: the previous and the current trade day's dates at their opens. */
    public static AxisX createBottomAxisOfAvg2d(DateTime tradeDate, DateTime openTime) {
        DateTime day = tradeDate != null ? tradeDate : openTime;
        List<AxisX.Label> labels = new ArrayList<>();
        labels.add(new AxisX.Label(openTime.plusDays(-1).getMillis(), day.plusDays(-1).toString("MM-dd")));
        labels.add(new AxisX.Label(openTime.getMillis(), day.toString("MM-dd")));
        return new AxisX(labels);
    }

    /** One-day axis: the open, each rest ("11:30/13:30" at its start) and the end. */
    public static AxisX createBottomAxisOfAvg(TimerAxis timerAxis, Resources resources) {
        List<AxisX.Label> labels = new ArrayList<>();
        labels.add(new AxisX.Label(timerAxis.getOpenTime().getMillis(), timerAxis.getOpenTime().toString("HH:mm")));
        for (TimerAxis.RestTime rest : timerAxis.getRestTimeList()) {
            labels.add(new AxisX.Label(rest.getStartTime().getMillis(),
                    rest.getStartTime().toString("HH:mm") + "/" + rest.getEndTime().toString("HH:mm")));
        }
        labels.add(new AxisX.Label(timerAxis.getEndTime().getMillis(), timerAxis.getEndTime().toString("HH:mm")));
        return new AxisX(labels);
    }
}
