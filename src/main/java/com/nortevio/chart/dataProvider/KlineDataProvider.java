/*
 * Adds k-line rules to QuoteDataProvider. append and preAppend merge pages by bar start time under
 * the instance lock. historyExhausted stops paging after an empty history page until the data is
 * set or cleared. The live quote price is folded into the last bar when its time falls inside that
 * bar's period, with endOfBar finding where the period ends.
 */
package com.nortevio.chart.dataProvider;

import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * The bars of a k-line (oldest first, by their start time). Newer bars and history pages merge
 * in without duplicates, and the live bar takes the place of the last bar while it lies in that
 * bar's period.
 */
public class KlineDataProvider extends QuoteDataProvider {
    private final LineType lineType;
    private boolean historyExhausted;

    KlineDataProvider(LineType lineType) {
        this.lineType = lineType;
    }

    @Override
    public void setDataList(QuoteDataList quoteDataList) {
        super.setDataList(quoteDataList);
        // A new full load resets paging, so canFetchHistory depends only on the held bars again.
        historyExhausted = false;
    }

    @Override
    public void clearData() {
        super.clearData();
        historyExhausted = false;
    }

    /** Bars at the last bar's time replace it, later ones are added, earlier ones ignored. */
    @Override
    public synchronized void append(QuoteDataList newer) {
        if (!isDataInitial()) {
            setDataList(newer);
            return;
        }
        // A page without info keeps the held info.
        if (newer.info != null) {
            quoteDataList.info = newer.info;
        }
        List<QuoteData> data = new ArrayList<>(quoteDataList.data);
        for (QuoteData bar : newer.data) {
            // Reread each pass so bars added in this loop count; e.g. last bar 10:00 and a page of
            // 10:00, 10:05, 10:03 replaces 10:00, adds 10:05 and ignores 10:03.
            DateTime last = data.get(data.size() - 1).tradeDate;
            if (bar.tradeDate.isEqual(last)) {
                data.set(data.size() - 1, bar);
            } else if (bar.tradeDate.isAfter(last)) {
                data.add(bar);
            }
        }
        quoteDataList.data = data;
    }

    /** Adds the bars older than the first one; an empty page means there is no more history. */
    @Override
    public synchronized void preAppend(List<QuoteData> older) {
        // Checked before isDataInitial, so an empty page ends paging even when nothing is held.
        if (older == null || older.isEmpty()) {
            historyExhausted = true;
            return;
        }
        if (!isDataInitial()) {
            return;
        }
        DateTime first = getFirstDateTime();
        List<QuoteData> data = new ArrayList<>();
        for (QuoteData bar : older) {
            // Bars must come oldest first; one not after the last kept bar is dropped as a
            // duplicate or out of order.
            if (bar.tradeDate.isBefore(first) && (data.isEmpty() || bar.tradeDate.isAfter(data.get(data.size() - 1).tradeDate))) {
                data.add(bar);
            }
        }
        data.addAll(quoteDataList.data);
        quoteDataList.data = data;
    }

    @Override
    public boolean canFetchHistory() {
        return isDataInitial() && !historyExhausted;
    }

    @Override
    public int getDataSize() {
        // When the live price lies in the last bar it is shown inside that bar, so only the held
        // bars are counted.
        return isLiveBarInLastBar() ? quoteDataList.data.size() : super.getDataSize();
    }

    @Override
    public List<QuoteData> getQuoteDatasWithQuotePrice() {
        List<QuoteData> data = super.getQuoteDatasWithQuotePrice();
        if (data != null && isLiveBarInLastBar()) {
            // The last entry is taken as the live price. Its copy gets the last bar's start time
            // and replaces that bar, so one bar carries the live values.
            QuoteData live = data.remove(data.size() - 1);
            QuoteData bar = live.copy();
            bar.sid = live.sid;
            bar.tradeDate = data.get(data.size() - 1).tradeDate;
            bar.fixDate();
            data.set(data.size() - 1, bar);
        }
        return data;
    }

    private boolean isLiveBarInLastBar() {
        QuoteData live = latestQuotePrice;
        QuoteData last = getLastQuoteData();
        // The live time must be at or after the bar's start and before its end; e.g. a 5-minute
        // bar at 10:00 takes a live price at 10:04 but not one at 10:05.
        return live != null && last != null && !live.tradeDate.isBefore(last.tradeDate)
                && live.tradeDate.isBefore(endOfBar(last.tradeDate));
    }

    private DateTime endOfBar(DateTime start) {
        switch (lineType) {
            case k1d:
                // Day, week and month bars end at the start of the next day, Monday or month
                // first, in the DateTime's zone. Other bars last minutesOfAdjacentData minutes;
                // e.g. a 60-minute bar at 13:00 ends at 14:00.
                return start.withTimeAtStartOfDay().plusDays(1);
            case k1w:
                return start.withDayOfWeek(1).withTimeAtStartOfDay().plusWeeks(1);
            case k1M:
                return start.withDayOfMonth(1).withTimeAtStartOfDay().plusMonths(1);
            default:
                return start.plusMinutes(lineType.minutesOfAdjacentData);
        }
    }
}
