/*
 * Fetches 金梯 (golden stair) data for one category and line type from the golden stair service and
 * pairs it with a caller-supplied kline request. fetch checks preferences plus the database or
 * in-memory GoldenStairDataProvider to decide whether to reuse today's data or wipe it, then
 * fetchData picks one of three paths: kline only, no action, or a zipped request. Replies are
 * stamped in preferences, inserted into the database in the background, merged into the provider,
 * and the quotes are passed to the listener. Times travel as epoch seconds between the provider
 * and the service, and inFetchNormal and subscription carry state from one call to the next.
 */
package com.nortevio.chart.dataCenter;

import android.content.Context;

import com.nortevio.chart.dataProvider.GoldenStairDataProvider;
import com.nortevio.chart.dataProvider.GoldenStairDataProviderFactory;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.db.GoldenStairDataHelper;
import com.nortevio.chart.model.GoldenStairDataList;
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

public class GoldenStairDataCenter {
    private static final String TAG = "GoldenStairDataCenter";
    protected String categoryId;
    protected LineType lineType;
    /**
     * Holds only the zipped request, which cancelRequest unsubscribes before a new one starts. The
     * kline-only path's subscription is not kept.
     */
    protected Subscription subscription;
    /**
     * Raised by NORMAL fetches and lowered on success or error. It is volatile because those
     * callbacks run on Rx scheduler threads.
     */
    protected volatile boolean inFetchNormal;

    public GoldenStairDataCenter(String categoryId, LineType lineType) {
        this.categoryId = categoryId;
        this.lineType = lineType;
    }

    /**
     * 获取金梯数据
     *
     * @param context      contextRef
     * @param quoteObserv  quote数据的请求
     * @param queryType    查询类型（NORMAL HISTORY FUTURE）
     * @param subscriber   数据请求的回调
     */
    public void fetch(Context context, Observable<QuoteDataList> quoteObserv, QueryType queryType,
                      final QuoteDataCenter.ResponseListener<QuoteDataList> subscriber) {
        if (queryType == QueryType.NORMAL) {
            inFetchNormal = true;
        }
        if (hasFetchedToday(context, categoryId, lineType, queryType)) {
            //今日加载过, 内存中没有数据时从数据库加载
            GoldenStairDataProvider dataProvider = GoldenStairDataProviderFactory.get(categoryId, lineType);
            // The database is loaded only into an empty provider, so data already in memory is
            // kept.
            if (!dataProvider.isDataInitial()) {
                GoldenStairDataList goldenStairDataList = GoldenStairDataHelper.getInstance().getDataList(categoryId, lineType);
                dataProvider.setDataList(goldenStairDataList);
            }
        } else {
            //今日没有加载过, 清除所有数据, 并发起请求
            GoldenStairDataHelper.getInstance().delete(GoldenStairDataHelper.split(categoryId)[0],  GoldenStairDataHelper.split(categoryId)[1], lineType.minutesOfAdjacentData);
            GoldenStairDataProviderFactory.get(categoryId, lineType).clearData();
        }

        fetchData(context, quoteObserv, queryType, subscriber);
    }

    private void fetchData(Context context, Observable<QuoteDataList> quoteObserv, QueryType queryType,
                           final QuoteDataCenter.ResponseListener<QuoteDataList> subscriber) {
        GoldenStairDataProvider goldenStairDataProvider = GoldenStairDataProviderFactory.get(categoryId, lineType);
        DateTime gsQueryTime;
        if (queryType == QueryType.HISTORY) {
            long timestamp = goldenStairDataProvider.getFirstDateTime();
            // The provider returns seconds, so they are multiplied by 1000 for DateTime's
            // milliseconds; for example, 60 becomes 60000 ms. Zero or below means no data and
            // gives null, which forces a request.
            gsQueryTime = timestamp > 0 ? new DateTime(timestamp * 1000) : null;
        } else {
            long timestamp = goldenStairDataProvider.getLastDateTime();
            gsQueryTime = timestamp > 0 ? new DateTime(timestamp * 1000) : null;
        }

        QuoteDataProvider dataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, lineType);
        QuoteData data = dataProvider.getLastQuoteDataWithQuotePrice();
        DateTime quoteQueryTime = data == null ? null : data.tradeDate; //最后一根QuoteData的时间

        // Example: golden stair data ending at 10:00 with a last priced quote at 10:05 gives
        // isBefore true, so a request is made; equal times return the kline only. A null on either
        // side forces a request, and HISTORY always requests.
        boolean needFetch = gsQueryTime == null || quoteQueryTime == null ||
                gsQueryTime.isBefore(quoteQueryTime) || queryType == QueryType.HISTORY;

        if (!needFetch) {
            //0. 不需要请求金梯数据时, 只返回Kline数据
            quoteObserv.subscribe(new Observer<QuoteDataList>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        processError(e, subscriber, queryType);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNext(QuoteDataList quoteDataList) {
                    // An exception thrown from processSuccess, including one from the listener, is
                    // caught and printed here, so it does not turn into an onError call.
                    try {
                        CombinedResponse<GoldenStairDataList> dataList = new CombinedResponse<>(quoteDataList, null);
                        processSuccess(dataList, queryType, subscriber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (queryType != QueryType.NORMAL && inFetchNormal){
            //do nothing
        } else {
            // 1. 获取金梯Service
            QuoteService quoteService = ServiceAdapter.getGoldenStairService();
            // 2. 取消之前的请求
            cancelRequest();
            // 3. 拼凑gsRequest
            QueryType realType = queryType;
            // NORMAL becomes FUTURE whenever data is already held, so NORMAL itself reaches this
            // point only when gsQueryTime is null.
            if (queryType == QueryType.NORMAL && gsQueryTime != null) {
                realType = QueryType.FUTURE;
            }


            // The mapping is crossed on purpose in the code: FUTURE sends HISTORY's value and
            // HISTORY sends FUTURE's. NORMAL, which only gets here with no data, sends the empty
            // string.
            String searchType = "";
            if (realType == QueryType.FUTURE) {
                searchType = QueryType.HISTORY.value;
            } else if (realType == QueryType.HISTORY) {
                searchType = QueryType.FUTURE.value;
            }
            // The query time goes back to seconds, for example 60000 ms becomes 60, with 0 when
            // there is none. The category is passed as the two parts returned by split.
            final Observable<GoldenStairDataList> gsObservable = quoteService.getGoldenStairData(1, 7,
                    GoldenStairDataHelper.split(categoryId)[0], GoldenStairDataHelper.split(categoryId)[1], Constants.LINE_TYPE_TO_QUOTATION_TYPE.get(lineType),
                    gsQueryTime == null ? 0 : (int) (gsQueryTime.getMillis() / 1000),
                    Constants.PAGE_SIZE, searchType)
                    .doOnNext(gslist -> updateCache(context, gslist, categoryId, lineType))
                    .subscribeOn(Schedulers.io()).observeOn(Schedulers.computation());

            // The zip emits only after both the kline and golden stair streams have produced an
            // item; an error from either goes to onError.
            subscription = quoteObserv.zipWith(gsObservable, new Func2<QuoteDataList, GoldenStairDataList, CombinedResponse<GoldenStairDataList>>() {
                @Override
                public CombinedResponse<GoldenStairDataList> call(QuoteDataList quoteDataList, GoldenStairDataList gsList) {
                    return new CombinedResponse<>(quoteDataList, gsList);
                }
            }).subscribe(new Observer<CombinedResponse<GoldenStairDataList>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        processError(e, subscriber, queryType);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onNext(CombinedResponse<GoldenStairDataList> combinedResponse) {
                    try {
                        processSuccess(combinedResponse, queryType, subscriber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void processSuccess(CombinedResponse<GoldenStairDataList> combinedResponse, QueryType queryType,
                                QuoteDataCenter.ResponseListener<QuoteDataList> subscriber) {
        // Clearing the flag here and in processError lets later HISTORY or FUTURE calls send
        // requests again.
        inFetchNormal = false;
        // 更新金梯的缓存
        GoldenStairDataList gsList = combinedResponse.extraData;
        updateGoldenStairData(gsList, queryType);

        // hasExtra is true exactly when updateGoldenStairData added records to the provider.
        boolean hasExtra = gsList != null && !gsList.data.isEmpty();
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

    private void updateGoldenStairData(GoldenStairDataList gsList, QueryType queryType) {
        if (gsList == null || gsList.data.isEmpty()) {
            return;
        }
        GoldenStairDataProvider goldenStairDataProvider = GoldenStairDataProviderFactory.get(categoryId, lineType);
        // HISTORY results are older than what is held, so they are prepended; all other results
        // are appended.
        if (queryType == QueryType.HISTORY) {
            goldenStairDataProvider.preAppend(gsList);
        } else {
            goldenStairDataProvider.append(gsList);
        }
    }

    /**
     * 更新缓存
     */
    private void updateCache(Context context, GoldenStairDataList gsList, String categoryId, LineType lineType) {
        // The timestamp is written first so that isGoldenStairDataExpired counts today as fetched.
        // The insert runs later on CachedPriorityExecutor using gsList.copy(), not the list handed
        // to the provider.
        PreferencesUtil.setGoldenStairFetchTimestamp(context, categoryId, lineType);
        // 更新数据库
        final GoldenStairDataList dataList = gsList.copy();
        CachedPriorityExecutor.getExecutorService().submit(() -> {
                GoldenStairDataHelper.getInstance().add(dataList);
        });
    }

    public String formatQueryTime(DateTime queryTime) {
        return DateUtil.format_yyyyMMddHHmmss(queryTime);
    }

    private boolean hasFetchedToday(Context context, String categoryId, LineType lineType,
                                    QueryType queryType) {
        boolean hasFetchedToday;
        // NORMAL relies on the database row count, while other types need the provider already
        // filled. A HISTORY or FUTURE call with rows only in the database therefore leads fetch to
        // delete them.
        if (queryType == QueryType.NORMAL) {
            hasFetchedToday = !PreferencesUtil.isGoldenStairDataExpired(context, categoryId, lineType)
                    && GoldenStairDataHelper.getInstance().count(categoryId, lineType) > 0;
        } else {
            hasFetchedToday = !PreferencesUtil.isGoldenStairDataExpired(context, categoryId, lineType)
                    && GoldenStairDataProviderFactory.get(categoryId, lineType).isDataInitial();
        }
        return hasFetchedToday;
    }

}
