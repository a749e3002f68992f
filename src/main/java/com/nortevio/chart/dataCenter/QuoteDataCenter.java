package com.nortevio.chart.dataCenter;

import android.content.Context;

import com.nortevio.chart.SwitcherOfQueryHistory;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.model.CategoryInfo;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.service.QuoteService;
import com.nortevio.chart.service.ServiceAdapter;
import com.nortevio.chart.util.PreferencesUtil;

import org.joda.time.DateTime;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * Fetches the bars of one instrument and line type and hands them to the response listener (on
 * a background thread); the listener stores them in the line type's QuoteDataProvider (NORMAL:
 * setDataList, FUTURE: append, HISTORY: preAppend). NORMAL answers all bars; when today's bars
 * are already held (hasFetchedToday) only the newer ones are asked for and joined to them.
 * HISTORY pages back from the first bar held, FUTURE goes on from the last (the chart asks for it
 * every few seconds for the line type shown); the quote-price schedule asks for FUTURE every few
 * seconds (NORMAL while nothing is held).
 */
public abstract class QuoteDataCenter {
    protected String categoryId;
    protected LineType lineType;
    protected String bondCategory;
    protected String indexName;
    protected WeakReference<Context> contextReference;
    protected ResponseListener<QuoteDataList> responseListener;
    private final Subscription[] running = new Subscription[QueryType.values().length];
    private Subscription schedule;
    private volatile boolean fetchingHistory;

    /** Passes answers on to the response listener, ending a running history fetch first. */
    protected final ResponseListener<QuoteDataList> forwarder = new ResponseListener<QuoteDataList>() {
        @Override
        public void onSuccess(QuoteDataList data, String categoryId, LineType lineType, QueryType queryType, boolean hasExtraData) {
            if (queryType == QueryType.HISTORY) {
                fetchingHistory = false;
            }
            ResponseListener<QuoteDataList> listener = responseListener;
            if (listener != null) {
                listener.onSuccess(data, categoryId, lineType, queryType, hasExtraData);
            }
        }

        @Override
        public void onError(Throwable throwable, LineType lineType, QueryType queryType) {
            if (queryType == QueryType.HISTORY) {
                fetchingHistory = false;
            }
            ResponseListener<QuoteDataList> listener = responseListener;
            if (listener != null) {
                listener.onError(throwable, lineType, queryType);
            }
        }
    };

    public QuoteDataCenter(String categoryId, LineType lineType) {
        this.categoryId = categoryId;
        this.lineType = lineType;
    }

    protected abstract Observable<QuoteDataList> getRequestObservable(QueryType queryType, DateTime latestQuoteDataTime);

    protected QuoteService getQuoteService() {
        return ServiceAdapter.getQuoteService();
    }

    protected QuoteDataProvider getDataProvider() {
        return QuoteDataProviderFactory.getDataProvider(categoryId, lineType);
    }

    protected Context getContext() {
        return contextReference == null ? null : contextReference.get();
    }

    protected boolean hasFetchedToday(Context context, String categoryId, LineType lineType) {
        return isDataEffective(context, categoryId, lineType);
    }

    /** The provider holds bars of a NORMAL answer that came today. */
    protected boolean isDataEffective(Context context, String categoryId, LineType lineType) {
        return context != null && QuoteDataProviderFactory.getDataProvider(categoryId, lineType).isDataInitial()
                && PreferencesUtil.getLastFetchTime(context, categoryId, lineType) >= DateTime.now().withTimeAtStartOfDay().getMillis();
    }

    /** Notes when a NORMAL answer with bars came. */
    protected void updateQuoteDataCache(QuoteDataList quoteDataList, String categoryId, QueryType queryType, LineType lineType) {
        if (queryType == QueryType.NORMAL && isSetUp() && quoteDataList != null && quoteDataList.data != null
                && !quoteDataList.data.isEmpty()) {
            PreferencesUtil.updateLastFetchTime(getContext(), categoryId, lineType, quoteDataList);
        }
    }

    protected boolean isSetUp() {
        return getContext() != null;
    }

    public QuoteDataCenter withIndexName(String indexName) {
        this.indexName = indexName;
        return this;
    }

    public QuoteDataCenter withContext(Context context) {
        this.contextReference = new WeakReference<>(context);
        return this;
    }

    public QuoteDataCenter withResponseListener(ResponseListener<QuoteDataList> responseListener) {
        this.responseListener = responseListener;
        return this;
    }

    /** The instrument's trading times ("start-end;..." in epoch seconds), for the time-sharing. */
    public QuoteDataCenter withBondCategory(String bondCategory) {
        this.bondCategory = bondCategory;
        return this;
    }

    public void fetchNormal() {
        cancelRequests();
        fetchingHistory = false;
        fetch(QueryType.NORMAL);
    }

    public boolean canFetchHistory() {
        return !fetchingHistory && getDataProvider().canFetchHistory() && SwitcherOfQueryHistory.getInstance().canFetch();
    }

    public void fetchHistory() {
        if (canFetchHistory()) {
            fetchingHistory = true;
            fetch(QueryType.HISTORY);
        }
    }

    public void startQuotePriceSchedule() {
        cancelQuotePriceSchedule();
        schedule = Observable.interval(0, Constants.QUOTE_PRICE_INTERVAL, TimeUnit.SECONDS)
                .subscribe(tick -> fetch(getDataProvider().isDataInitial() ? QueryType.FUTURE : QueryType.NORMAL));
    }

    public void cancelQuotePriceSchedule() {
        if (schedule != null) {
            schedule.unsubscribe();
            schedule = null;
        }
    }

    /** Stops every fetch and the schedule and lets go of the listener. */
    public void releaseResource() {
        cancelQuotePriceSchedule();
        cancelRequests();
        fetchingHistory = false;
        responseListener = null;
    }

    private synchronized void cancelRequests() {
        for (QueryType queryType : QueryType.values()) {
            keep(queryType, null);
        }
    }

    /** The running request of the query type; a new one ends the one before. */
    protected synchronized void keep(QueryType queryType, Subscription subscription) {
        Subscription before = running[queryType.ordinal()];
        if (before != null) {
            before.unsubscribe();
        }
        running[queryType.ordinal()] = subscription;
    }

    public void fetch(final QueryType queryType) {
        QuoteDataProvider provider = getDataProvider();
        Observable<QuoteDataList> request;
        if (queryType == QueryType.HISTORY) {
            request = getRequestObservable(QueryType.HISTORY, provider.getFirstDateTime());
        } else if (queryType == QueryType.FUTURE || hasFetchedToday(getContext(), categoryId, lineType)) {
            final List<QuoteData> held = queryType == QueryType.NORMAL ? provider.getQuoteDatas() : null;
            final CategoryInfo info = provider.getCategoryInfo();
            request = getRequestObservable(QueryType.FUTURE, provider.getLastDateTime())
                    .map(newer -> held == null ? newer : join(held, info, newer));
        } else {
            request = getRequestObservable(QueryType.NORMAL, null);
        }
        subscribe(queryType, request.doOnNext(list -> updateQuoteDataCache(list, categoryId, queryType, lineType)));
    }

    /** Runs the request (subclasses add index data to it) and forwards its answer. */
    protected void subscribe(final QueryType queryType, Observable<QuoteDataList> request) {
        keep(queryType, request.subscribe(list -> forwarder.onSuccess(list, categoryId, lineType, queryType, false),
                e -> forwarder.onError(e, lineType, queryType)));
    }

    /** The held bars before the first newer one, then the newer ones. */
    private static QuoteDataList join(List<QuoteData> held, CategoryInfo info, QuoteDataList newer) {
        QuoteDataList all = new QuoteDataList();
        all.info = newer.info != null ? newer.info : info;
        List<QuoteData> data = new ArrayList<>();
        DateTime from = newer.data.isEmpty() ? null : newer.data.get(0).tradeDate;
        for (QuoteData bar : held) {
            if (from == null || bar.tradeDate.isBefore(from)) {
                data.add(bar);
            }
        }
        data.addAll(newer.data);
        all.data = data;
        return all;
    }

    public interface ResponseListener<T> {
        void onSuccess(T data, String categoryId, LineType lineType, QueryType queryType, boolean hasExtraData);

        void onError(Throwable throwable, LineType lineType, QueryType queryType);
    }
}
