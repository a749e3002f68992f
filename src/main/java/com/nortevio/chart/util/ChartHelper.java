package com.nortevio.chart.util;

import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;

import java.util.ArrayList;
import java.util.List;

public class ChartHelper {
    /**
     * Readies time-sharing points for the provider: each gets the instrument id and its time,
     * points not later than the one before are dropped, and the one-day chart keeps only the
     * points of the last trade day in the list.
     */
    public static QuoteDataList fixAvgData(QuoteDataList quoteDataList, String bondCategory, QueryType queryType,
                                           String sid, LineType lineType) {
        if (!ChartUtil.listNotEmpty(quoteDataList)) {
            return quoteDataList;
        }
        String lastDay = quoteDataList.data.get(quoteDataList.data.size() - 1).tradeDay;
        List<QuoteData> fixed = new ArrayList<>();
        for (QuoteData data : quoteDataList.data) {
            data.sid = sid;
            data.tradeDate = data.getUpdateTime();
            if (lineType == LineType.avg && lastDay != null && !lastDay.equals(data.tradeDay)) {
                continue;
            }
            if (!fixed.isEmpty() && !data.tradeDate.isAfter(fixed.get(fixed.size() - 1).tradeDate)) {
                continue;
            }
            fixed.add(data);
        }
        quoteDataList.data = fixed;
        return quoteDataList;
    }
}
