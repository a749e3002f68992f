/*
 * Keeps the intraday average-line series on top of the shared quote store it extends. Incoming
 * pages are merged by update time: the newest stored bar is replaced when the first incoming bar
 * has the same time, and only later bars are added. A live quote whose avg is not positive borrows
 * the avg of the last stored bar. History fetching is off, and the range query walks bars by
 * update time rather than trade date.
 */
package com.nortevio.chart.dataProvider;

import android.util.Log;

import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class AvgDataProvider extends QuoteDataProvider {

    private static final String TAG = "AvgDataProvider";

    AvgDataProvider() {
    }

    /**
     * 获取均线图的分时数据
     */
    public List<QuoteData> getQuoteData() {
        // Returns a fresh copy, so callers can change the list without touching the stored series;
        // it is empty when nothing is loaded.
        if (!isDataInitial()) {
            return Collections.emptyList();
        }
        return Lists.newArrayList(quoteDataList.data);
    }

    @Override
    public void clearData() {
        super.clearData();
    }

    @Override
    public void setDataList(QuoteDataList quoteDataList) {
        super.setDataList(quoteDataList);
        // A live quote that arrived before this list is fixed again against the new list's last
        // bar.
        if (latestQuotePrice != null && isDataInitial()) {
            fixAvgOfQuotePrice(latestQuotePrice);
        }
    }

    @Override
    public void setLatestQuotePrice(QuoteData latestQuotePrice) {
        // The avg is fixed before the base class stores and flags the quote; with no data loaded
        // the quote is stored unchanged.
        if (isDataInitial()) {
            fixAvgOfQuotePrice(latestQuotePrice);
        }
        super.setLatestQuotePrice(latestQuotePrice);
    }

    private void fixAvgOfQuotePrice(QuoteData quotePrice) {
        if (quotePrice.avg <= 0.0f) {
            quotePrice.avg = quoteDataList.data.get(quoteDataList.data.size() - 1).avg;
        }
    }

    public QuoteDataList getQuoteDataList() {
        return quoteDataList;
    }

    @Override
    public void append(QuoteDataList quoteDataList) {
        if (quoteDataList.info.preclose > 0) {
            this.quoteDataList.info.preclose = quoteDataList.info.preclose;
        }
        // Both the stored and incoming lists must be non-empty. Example: stored times 9:30, 9:31
        // and incoming 9:31, 9:32 — the stored 9:31 bar is swapped for the incoming one, the
        // backward scan stops at index 0, and only 9:32 is added; with no shared time the scan
        // ends at -1 and every incoming bar is added.
        int avgEndIndex = this.quoteDataList.data.size() - 1;
        if (this.quoteDataList.data.get(avgEndIndex).getUpdateTime().isEqual(quoteDataList.data.get(0).getUpdateTime())) {
            // 最新的一根交换
            this.quoteDataList.data.remove(avgEndIndex);
            this.quoteDataList.data.add(avgEndIndex, quoteDataList.data.get(0));
        }
        int index = quoteDataList.data.size() - 1;
        for (; index >= 0; index--) {
            QuoteData quoteData = quoteDataList.data.get(index);
            if (quoteData.getUpdateTime().isEqual(this.quoteDataList.data.get(avgEndIndex).getUpdateTime())) {
                break;
            }
        }
        List<QuoteData> toAdd = quoteDataList.data.subList(index + 1, quoteDataList.data.size());
        this.quoteDataList.data.addAll(toAdd);
    }

    @Override
    public boolean canFetchHistory() {
        return false;
    }

    @Override
    public List<QuoteData> getQuoteDatasGe(DateTime startTime) {
        List<QuoteData> result = new ArrayList<>();
        List<QuoteData> data = getQuoteDatas();
        int size = data.size();
        // Walks from the newest bar backward and stops at the first bar before startTime,
        // inserting at index 0 so the result stays oldest first; this relies on bars being in
        // ascending time order.
        for (int i = size - 1; i >= 0; i--) {
            QuoteData quoteData = data.get(i);
            if (quoteData == null) {
                Log.d(TAG, "getQuoteDatasGe quoteData null");
                continue;
            }
            if (quoteData.getUpdateTime() == null) {
                Log.d(TAG, "getQuoteDatasGe tradeDate null");
                continue;
            }
            if (quoteData.getUpdateTime().isBefore(startTime)) {
                return result;
            }
            result.add(0, quoteData);
        }
        return result;
    }


}
