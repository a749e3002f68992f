/*
 * Supplies the average-price line for one category and line type by overriding hooks of
 * QuoteDataCenter. getRequestObservable builds today's kline parameters, requests them from the
 * quote service on the io scheduler, runs the reply through ChartHelper.fixAvgData and copies each
 * item's update time into tradeDate, then delivers on the computation scheduler. hasFetchedToday
 * reports isDataEffective, and updateQuoteDataCache records a last fetch time only for non-empty
 * NORMAL replies once the center is set up.
 */
package com.nortevio.chart.dataCenter;

import android.content.Context;
import android.util.Log;

import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.model.parameter.ParamBuilder;
import com.nortevio.chart.util.ChartHelper;
import com.nortevio.chart.util.ChartUtil;
import com.nortevio.chart.util.PreferencesUtil;

import org.joda.time.DateTime;

import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AvgQuoteDataCenter extends QuoteDataCenter {
    public AvgQuoteDataCenter(String categoryId, LineType lineType) {
        super(categoryId, lineType);
    }

    @Override
    protected Observable<QuoteDataList> getRequestObservable(final QueryType queryType,
                                                             DateTime latestQuoteDataTime ) {
        int limit = 0;
        long period = 1;
        // limit and period are passed as fixed values; only the category, the latest
        // known time and the query type vary per call.
        final Map<String, Object> params = ParamBuilder.buildTodayKlineParam(categoryId, latestQuoteDataTime, queryType.value, limit, period);

        return getQuoteService()
                .getTodayKline(params)
                .map(new Func1<QuoteDataList, QuoteDataList>() {
                    @Override
                    public QuoteDataList call(QuoteDataList quoteDataList) {
                        // The list returned by fixAvgData replaces the reply, so the emptiness
                        // check and the tradeDate loop below both work on the fixed list, not the
                        // raw one.
                        quoteDataList = ChartHelper.fixAvgData(quoteDataList, bondCategory,
                                queryType, categoryId, lineType);
                        if (ChartUtil.listNotEmpty(quoteDataList)) {
                            for (QuoteData data : quoteDataList.data) {
                                // After this loop, anything that reads tradeDate from these items
                                // gets getUpdateTime() rather than the value the service sent.
                                data.tradeDate = data.getUpdateTime();
                            }
                        }
                        return quoteDataList;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation());
    }

    @Override
    protected boolean hasFetchedToday(Context context, String categoryId, LineType lineType) {
        Log.i("zrz", "AvgQuoteDataCenter.hasFetchedToday: "+ isDataEffective(context, categoryId, lineType));
        return isDataEffective(context, categoryId, lineType);
    }

    @Override
    protected void updateQuoteDataCache(QuoteDataList quoteDataList,
                                        String categoryId, QueryType queryType, LineType lineType) {
        // A null or empty reply returns before the switch, so it never moves the stored last fetch
        // time forward.
        if (quoteDataList == null || quoteDataList.data == null|| quoteDataList.data.isEmpty())
            return;
        switch (queryType) {
            // HISTORY and FUTURE replies leave the stored fetch time as it is; only NORMAL replies
            // advance it.
            case HISTORY:
                break;
            case NORMAL:
                // The context comes from contextReference, and the time is written only while
                // isSetUp() reports true.
                if (isSetUp()) {
                    PreferencesUtil.updateLastFetchTime(contextReference.get(),
                            categoryId, lineType, quoteDataList);
                }
                break;
            case FUTURE:
                break;
        }
    }


}
