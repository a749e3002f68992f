/*
 * Fetches 博弈 (BoYi) data for one category and line type and pairs it with a kline quote request
 * supplied by the caller. fetch first decides from preferences, the database and the in-memory
 * ByDataProvider whether today's data is still usable, either reloading the provider from
 * ByDataHelper or wiping both. fetchData then forwards the kline stream alone, drops the call, or
 * zips it with a getBoYiData request. On success the reply is written to preferences and a
 * background database insert, appended or prepended to the provider, and the quotes go to the
 * listener. inFetchNormal and subscription carry state from one call to the next.
 */
package com.nortevio.chart.dataCenter;

import android.content.Context;
import android.util.Log;

import com.nortevio.chart.dataProvider.ByDataProvider;
import com.nortevio.chart.dataProvider.ByDataProviderFactory;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.db.ByDataHelper;
import com.nortevio.chart.model.ByDataList;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.service.QuoteService;
import com.nortevio.chart.service.ServiceAdapter;
import com.nortevio.chart.util.CachedPriorityExecutor;
import com.nortevio.chart.util.DateUtil;
import com.nortevio.chart.util.PreferencesUtil;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ByDataCenter {
    private static final String TAG = "ByDataCenter";
    protected String categoryId;
    protected LineType lineType;
    /**
     * Holds only the zipped quote-plus-BoYi request. cancelRequest unsubscribes it before a new
     * one starts. The kline-only subscription is not stored here, so it is never cancelled.
     */
    protected Subscription subscription;
    /**
     * Set by each NORMAL fetch and cleared in processSuccess and processError. It is volatile
     * because those callbacks run on Rx scheduler threads, not on the thread that called fetch.
     */
    protected volatile boolean inFetchNormal;

    public ByDataCenter(String categoryId, LineType lineType) {
        this.categoryId = categoryId;
        this.lineType = lineType;
    }

    /**
     * 获取博弈数据
     *
     * @param context      contextRef
     * @param quoteObserv  quote数据的请求
     * @param queryType    查询类型（NORMAL HISTORY FUTURE）
     * @param subscriber   数据请求的回调
     */
    public void fetch(Context context, Observable<QuoteDataList> quoteObserv, QueryType queryType,
                      final QuoteDataCenter.ResponseListener<QuoteDataList> subscriber) {
        // The flag is raised before the cache check, so it stays up for the whole NORMAL fetch
        // until a success or error callback arrives.
        if (queryType == QueryType.NORMAL) {
            inFetchNormal = true;
        }
        if (hasFetchedToday(context, categoryId, lineType, queryType)) {
            //今日加载过, 内存中没有数据时从数据库加载
            ByDataProvider dataProvider = ByDataProviderFactory.get(categoryId, lineType);
            // The database is read only when the provider holds nothing yet, so data already in
            // memory is kept as it is.
            if (!dataProvider.isDataInitial()) {
                ByDataList byDataList = ByDataHelper.getInstance().getDataList(categoryId, lineType);
                dataProvider.setDataList(byDataList);
            }
        } else {
            //今日没有加载过, 清除所有数据, 并发起请求
            ByDataHelper.getInstance().delete(categoryId, lineType.value);
            ByDataProviderFactory.get(categoryId, lineType).clearData();
        }

        fetchData(context, quoteObserv, queryType, subscriber);
    }

    private void fetchData(Context context, Observable<QuoteDataList> quoteObserv, QueryType queryType,
                           final QuoteDataCenter.ResponseListener<QuoteDataList> subscriber) {
        ByDataProvider byDataProvider = ByDataProviderFactory.get(categoryId, lineType);
        DateTime byQueryTime;
        // HISTORY pages backwards from the earliest record held, and every other type continues
        // from the latest one.
        if (queryType == QueryType.HISTORY) {
            byQueryTime = byDataProvider.getFirstDateTime();
        } else {
            byQueryTime = byDataProvider.getLastDateTime();
        }

        QuoteDataProvider dataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, lineType);
        QuoteData data = dataProvider.getLastQuoteDataWithQuotePrice();
        DateTime quoteQueryTime = data == null ? null : data.tradeDate; //最后一根QuoteData的时间

        // Example: if BoYi data ends at 10:00 and the last priced quote is at 10:05, isBefore is
        // true and a request is made; if both are at 10:05, only the kline is returned. A null on
        // either side forces a request, and HISTORY always requests.
        boolean needFetch = byQueryTime == null || quoteQueryTime == null ||
                byQueryTime.isBefore(quoteQueryTime) || queryType == QueryType.HISTORY;

        if (!needFetch) {
            //0. 不需要播忆数据时, 只返回Kline数据
            quoteObserv.subscribe(new Observer<QuoteDataList>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        processError(e, subscriber, queryType);
                    } catch (Exception ex) {
                        Log.d(TAG, "         ||---fetchQkData-subscribe:" + ex.getMessage());
                    }
                }

                @Override
                public void onNext(QuoteDataList quoteDataList) {
                    // extraData is null here, so processSuccess skips the provider update and
                    // passes hasExtra = false to the listener.
                    CombinedResponse<ByDataList> dataList = new CombinedResponse<>(quoteDataList, null);
                    processSuccess(dataList, queryType, subscriber);
                }
            });
        } else if (queryType != QueryType.NORMAL && inFetchNormal){
              //do nothing
        } else {
            // 1. 获取QuoteService
            QuoteService quoteService = ServiceAdapter.getQuoteService();
            // 2. 取消之前的请求
            cancelRequest();
            // 3. 拼凑FutureRequest
            QueryType realType = queryType;
            // A NORMAL call made when data is already held is sent as FUTURE from the latest held
            // time. The server sees NORMAL only when the provider is empty.
            if (queryType == QueryType.NORMAL && byQueryTime != null) {
                realType = QueryType.FUTURE;
            }

            final Observable<ByDataList> byObservable = quoteService.getBoYiData(categoryId,
                    Constants.LINE_TYPE_TO_QUOTATION_TYPE.get(lineType),
                    formatQueryTime(byQueryTime), realType.value)
                    .doOnNext(byDataList -> {
                        // The category and line type are written into info before updateCache
                        // stores the list, so the saved rows carry them.
                        byDataList.info.categoryId = categoryId;
                        byDataList.info.lineType = lineType.value;
                        // Runs on the io scheduler for each BoYi emission, before the pair is
                        // zipped. The preferences timestamp and database insert therefore happen
                        // before the listener is called.
                        updateCache(context, byDataList, categoryId, lineType);
                    })
                    .subscribeOn(Schedulers.io()).observeOn(Schedulers.computation());

            // The zip emits a pair only after both streams have produced an item. An error from
            // either stream goes to onError and reaches the listener through processError.
            subscription = quoteObserv.zipWith(byObservable, new Func2<QuoteDataList, ByDataList, CombinedResponse<ByDataList>>() {
                @Override
                public CombinedResponse<ByDataList> call(QuoteDataList quoteDataList, ByDataList byDataList) {
                    return new CombinedResponse<>(quoteDataList, byDataList);
                }
            }).subscribe(new Observer<CombinedResponse<ByDataList>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        processError(e, subscriber, queryType);
                    } catch (Exception ex) {
                        Log.d(TAG, "         ||---fetchQkData-zipWith:" + ex.getMessage());
                    }
                }

                @Override
                public void onNext(CombinedResponse<ByDataList> combinedResponse) {
                    processSuccess(combinedResponse, queryType, subscriber);
                }
            });
        }
    }

    private void processSuccess(CombinedResponse<ByDataList> combinedResponse, QueryType queryType,
                                QuoteDataCenter.ResponseListener<QuoteDataList> subscriber) {
        // Clearing the flag on success, and likewise in processError, is what lets later HISTORY
        // or FUTURE calls reach the request branch again.
        inFetchNormal = false;
        // 更新播忆的缓存
        ByDataList byDataList = combinedResponse.extraData;
        updateByData(byDataList, queryType);

        // hasExtra matches the test in updateByData, so it is true exactly when records were added
        // to the provider.
        boolean hasExtra = byDataList != null && !byDataList.data.isEmpty();
        // 发送data
        if (subscriber != null) {
            subscriber.onSuccess(combinedResponse.quoteDataList, categoryId, lineType, queryType, hasExtra);
        }
    }

    private void processError(Throwable throwable, QuoteDataCenter.ResponseListener<QuoteDataList> subscriber, QueryType queryType) {
        inFetchNormal = false;
        if (subscriber != null) {
            subscriber.onError(throwable, lineType, queryType);
        }
    }


    private void cancelRequest() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void updateByData(ByDataList byDataList, QueryType queryType) {
        if (byDataList == null || byDataList.data.isEmpty()) {
            return;
        }
        ByDataProvider byDataProvider = ByDataProviderFactory.get(categoryId, lineType);
        // HISTORY results lie before the data already held, so they go in front of it; NORMAL and
        // FUTURE results go after it.
        if (queryType == QueryType.HISTORY) {
            byDataProvider.preAppend(byDataList);
        } else {
            byDataProvider.append(byDataList);
        }
    }

    /**
     * 更新缓存
     */
    private void updateCache(Context context, ByDataList byDataList, String categoryId, LineType lineType) {
        // The fetch timestamp is set first so that isBoYiDataExpired counts today as fetched. The
        // database insert then runs on CachedPriorityExecutor using byDataList.copy(), not the
        // list that updateByData later passes to the provider.
        PreferencesUtil.setBoYiFetchTimestamp(context, categoryId, lineType);
        // 更新数据库
        final ByDataList dataList = byDataList.copy();
        CachedPriorityExecutor.getExecutorService().submit(() -> {
                ByDataHelper.getInstance().add(dataList);
        });
    }

    public String formatQueryTime(DateTime queryTime) {
        return DateUtil.format_yyyyMMddHHmmss(queryTime);
    }

    private boolean hasFetchedToday(Context context, String categoryId, LineType lineType,
                                    QueryType queryType) {
        boolean hasFetchedToday;
        // NORMAL trusts rows in the database, while other types require data already in memory. A
        // HISTORY or FUTURE call with database rows but an empty provider therefore falls into the
        // branch that deletes those rows.
        if (queryType == QueryType.NORMAL) {
            hasFetchedToday = !PreferencesUtil.isBoYiDataExpired(context, categoryId, lineType)
                    && ByDataHelper.getInstance().count(categoryId, lineType) > 0;
        } else {
            hasFetchedToday = !PreferencesUtil.isBoYiDataExpired(context, categoryId, lineType)
                    && ByDataProviderFactory.get(categoryId, lineType).isDataInitial();
        }
        return hasFetchedToday;
    }

}
