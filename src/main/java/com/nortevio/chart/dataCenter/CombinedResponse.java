package com.nortevio.chart.dataCenter;

import com.nortevio.chart.model.QuoteDataList;

/** Bars and the index data fetched with them. */
public class CombinedResponse<T> {
    public final QuoteDataList quoteDataList;
    public final T extraData;

    public CombinedResponse(QuoteDataList quoteDataList, T extraData) {
        this.quoteDataList = quoteDataList;
        this.extraData = extraData;
    }
}
