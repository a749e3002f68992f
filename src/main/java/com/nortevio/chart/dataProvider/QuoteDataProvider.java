/*
 * Base store for one quote series plus an optional latest live quote held beside the stored bars.
 * Subclasses decide through append how new pages merge and whether history can be fetched. This
 * base supplies loading, clearing and read access. Read methods check isDataInitial first and then
 * return copies, the first or last bar, or a default such as null, 0 or an empty list. The decimal
 * digit count is static, so every provider shares it.
 */
package com.nortevio.chart.dataProvider;

import android.util.Log;

import com.nortevio.chart.model.CategoryInfo;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 提供行情数据,并且处理数据队列的更新:
 * 1.可以初始化数据,2.可以更新数据,3.可以提供UI所用的数据
 */
public abstract class QuoteDataProvider {

    private static final String TAG = "QuoteDataProvider";

    protected volatile QuoteDataList quoteDataList;

    /**
     * Kept apart from quoteDataList; the methods named with QuotePrice add it after the stored
     * bars.
     */
    protected QuoteData latestQuotePrice;

    protected static int decimalDigits; // 小数位数

    public void clearData() {
        quoteDataList = null;
    }

    public boolean isDataInitial() {
        // Loaded means the list, info and data are all present and data holds at least one bar.
        return quoteDataList != null && quoteDataList.info != null && quoteDataList.data != null && !quoteDataList.data.isEmpty();
    }

    public void setDataList(QuoteDataList quoteDataList) {
        this.quoteDataList = quoteDataList;
    }

    /**
     * 最后一个数据的日期
     */
    public DateTime getLastDateTime() {
        QuoteDataList list = quoteDataList;
        if (list == null || !isDataInitial()) {
            return null;
        }
        List<QuoteData> quoteDatas = list.data;
        return quoteDatas.get(quoteDatas.size() - 1).tradeDate;
    }

    /**
     * 获取数据的量，包含最新报价
     */
    public int getDataSize() {
        int size = 0;
        // The live quote is counted only when a list is set, so a live quote alone yields 0.
        if (quoteDataList != null) {
            size = quoteDataList.data.size();
            if (latestQuotePrice != null) {
                size += 1;
            }
        }
        return size;
    }

    public List<QuoteData> getQuoteDatasWithQuotePrice() {
        List<QuoteData> ret;
        // Returns null rather than an empty list when nothing is set, unlike getQuoteDatas.
        if (quoteDataList == null) {
            return null;
        } else {
            ret = Lists.newArrayList(quoteDataList.data);
            if (latestQuotePrice != null) {
                ret.add(latestQuotePrice);
            }
        }
        return ret;
    }

    public void setLatestQuotePrice(QuoteData latestQuotePrice) {
        this.latestQuotePrice = latestQuotePrice;
        // The flag is set on the object passed in, so the caller's instance changes as well.
        this.latestQuotePrice.setQuotePrice(true);
    }

    /**
     * Does nothing in this class.
     */
    public void preAppend(List<QuoteData> quoteDatas) {
    }

    /**
     * 新的数据增加到现有的数据
     */
    public abstract void append(QuoteDataList quoteDataList);

    public boolean latestQuotePriceIsEmpty() {
        return latestQuotePrice == null;
    }

    /**
     * 获取不早于startTime的数据
     */
    public List<QuoteData> getQuoteDatasGe(DateTime startTime) {
        List<QuoteData> result = new ArrayList<>();
        List<QuoteData> data = getQuoteDatas();
        int size = data.size();
        // Collects bars from the newest backward by tradeDate until the first one before
        // startTime. Each bar is inserted at index 0 to keep oldest-first order, and bars that are
        // null or have no tradeDate are skipped.
        for (int i = size - 1; i >= 0; i--) {
            QuoteData quoteData = data.get(i);
            if (quoteData == null) {
                Log.d(TAG, "getQuoteDatasGe quoteData null");
                continue;
            }
            if (quoteData.tradeDate == null) {
                Log.d(TAG, "getQuoteDatasGe tradeDate null");
                continue;
            }
            if (quoteData.tradeDate.isBefore(startTime)) {
                return result;
            }
            result.add(0, quoteData);
        }
        return result;
    }

    public List<QuoteData> getQuoteDatas() {
        if (!isDataInitial()) {
            return Collections.emptyList();
        }
        return Lists.newArrayList(quoteDataList.data);
    }

    public QuoteData getLastQuoteData() {
        if (!isDataInitial()) {
            return null;
        }
        List<QuoteData> data = this.quoteDataList.data;
        return data.get(data.size() - 1);
    }

    public QuoteData getLastQuoteDataWithQuotePrice() {
        // Prefers the live quote and falls back to the last stored bar, or null when nothing is
        // loaded.
        if (latestQuotePrice != null) {
            return latestQuotePrice;
        } else {
            return getLastQuoteData();
        }
    }

    public void clearLatestQuotePrice() {
        latestQuotePrice = null;
    }

    public DateTime getFirstDateTime() {
        if (!isDataInitial()) {
            return null;
        }
        return quoteDataList.data.get(0).tradeDate;
    }

    public float getPreClose() {
        if (!isDataInitial()) {
            // Gives 0 when nothing is loaded, which callers cannot tell apart from a stored
            // preclose of 0.
            return 0;
        }
        return quoteDataList.info.preclose;
    }

    /**
     * Does nothing in this class.
     */
    public void updateStartOfQuoteInfo(int start) {
    }

    public CategoryInfo getCategoryInfo() {
        if (!isDataInitial()) {
            return null;
        }
        return quoteDataList.info;
    }

    /**
     * 是否可以补齐请求
     */
    public abstract boolean canFetchHistory();

    public static void setDecimalDigits(int pDecimalDigit) {
        decimalDigits = pDecimalDigit;
    }

    public static int getDecimalDigits() {
        return decimalDigits;
    }
}
