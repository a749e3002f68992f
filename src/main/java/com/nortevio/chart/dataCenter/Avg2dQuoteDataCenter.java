/*
 * Builds the avg2d time-sharing request. A NORMAL query gets the two-day series in one call and
 * runs it through ChartHelper.fixAvgData. Every other query type is left to AvgQuoteDataCenter.
 */
package com.nortevio.chart.dataCenter;

import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.util.ChartHelper;

import org.joda.time.DateTime;

import rx.Observable;
import rx.schedulers.Schedulers;

/** The two-day time-sharing: the previous and the current trade day, then today's newer points. */
public class Avg2dQuoteDataCenter extends AvgQuoteDataCenter {
    public Avg2dQuoteDataCenter(String categoryId, LineType lineType) {
        super(categoryId, lineType);
    }

    @Override
    protected Observable<QuoteDataList> getRequestObservable(QueryType queryType, DateTime latestQuoteDataTime) {
        // FUTURE and HISTORY use the parent's request unchanged, so only the full load differs
        // here.
        if (queryType != QueryType.NORMAL) {
            return super.getRequestObservable(queryType, latestQuoteDataTime);
        }
        // The call and the fixAvgData pass run on the io scheduler, and subscribers get the list
        // on the computation scheduler.
        return getQuoteService().getHistoryMtData(categoryId)
                .map(list -> ChartHelper.fixAvgData(list, bondCategory, queryType, categoryId, lineType))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.computation());
    }
}
