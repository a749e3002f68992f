package com.nortevio.chart.dataCenter;

import android.content.Context;
import android.text.TextUtils;

import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QkData;
import com.nortevio.chart.model.QkDataList;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.model.parameter.Parameter;
import com.nortevio.chart.util.DateUtil;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The bars of a k-line: minute bars (1m ... 240m, jt60m) from mkdata, day, week and month bars from
 * dkdata, history pages from queryHisKline. The main index's server data comes with them: BY
 * through ByDataCenter, GOLDEN_STAIR through GoldenStairDataCenter (both keep it in their
 * providers and the database), QK and QKT from qiankundata / qiankuntudata, held here.
 */
public class KlineQuoteDataCenter extends QuoteDataCenter implements QkDataCenterInterface {
    private ByDataCenter byDataCenter;
    private volatile List<QkData> qkDatas = new ArrayList<>();

    public KlineQuoteDataCenter(String categoryId, LineType lineType) {
        super(categoryId, lineType);
    }

    private String quotationType() {
        return Constants.LINE_TYPE_TO_QUOTATION_TYPE.get(lineType);
    }

    @Override
    protected Observable<QuoteDataList> getRequestObservable(QueryType queryType, DateTime latestQuoteDataTime) {
        Observable<QuoteDataList> request;
        if (queryType == QueryType.HISTORY) {
            Parameter.HistoryKlineBody body = new Parameter.HistoryKlineBody();
            body.InstCode = Long.parseLong(categoryId);
            body.Period = lineType.minutesOfAdjacentData;
            body.QryTm = latestQuoteDataTime == null ? 0 : latestQuoteDataTime.getMillis() / 1000;
            body.Lmt = Constants.PAGE_SIZE;
            body.Sort = queryType.value;
            request = getQuoteService().getHistoryKline(body);
        } else {
            String tradeDate = DateUtil.format_yyyyMMddHHmmss(latestQuoteDataTime);
            request = lineType.minutesOfAdjacentData >= LineType.k1d.minutesOfAdjacentData
                    ? getQuoteService().getDkLineQuotes(categoryId, quotationType(), tradeDate, queryType.value)
                    : getQuoteService().getMkLineQuotes(categoryId, quotationType(), tradeDate, queryType.value);
        }
        return request.map(list -> {
            for (QuoteData bar : list.data) {
                bar.sid = categoryId;
                bar.fixDate();
            }
            return list;
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation());
    }

    @Override
    protected void subscribe(QueryType queryType, Observable<QuoteDataList> request) {
        Context context = getContext();
        if (context != null && "BY".equals(indexName)) {
            if (byDataCenter == null) {
                byDataCenter = new ByDataCenter(categoryId, lineType);
            }
            byDataCenter.fetch(context, request, queryType, forwarder);
        } else if (context != null && "GOLDEN_STAIR".equals(indexName)) {
            GoldenStairDataCenterFactory.get(categoryId, lineType).fetch(context, request, queryType, forwarder);
        } else if (isQkIndex() && queryType != QueryType.HISTORY) {
            keep(queryType, request.zipWith(qkRequest(""), (list, qk) -> {
                qkDatas = qk;
                return list;
            }).subscribe(list -> forwarder.onSuccess(list, categoryId, lineType, queryType, !qkDatas.isEmpty()),
                    e -> forwarder.onError(e, lineType, queryType)));
        } else {
            super.subscribe(queryType, request);
        }
    }

    /** A main index whose data comes from the server is fetched with the bars once chosen. */
    @Override
    public QuoteDataCenter withIndexName(String indexName) {
        boolean fetch = responseListener != null && getDataProvider().isDataInitial() && !TextUtils.equals(indexName, this.indexName)
                && ("BY".equals(indexName) || "GOLDEN_STAIR".equals(indexName) || "QK".equals(indexName) || "QKT".equals(indexName));
        super.withIndexName(indexName);
        if (fetch) {
            fetchNormal();
        }
        return this;
    }

    private boolean isQkIndex() {
        return "QK".equals(indexName) || "QKT".equals(indexName);
    }

    /** QK or QKT data from the bar at tradeDate on ("" for the latest page). */
    private Observable<List<QkData>> qkRequest(String tradeDate) {
        Observable<List<QkData>> request = "QKT".equals(indexName)
                ? getQuoteService().getQkTuData(categoryId, quotationType(), tradeDate).map(list -> list.data)
                : getQuoteService().getQkData(categoryId, quotationType(), tradeDate).map((QkDataList list) -> list.data);
        return request.subscribeOn(Schedulers.io()).observeOn(Schedulers.computation());
    }

    /** Joins the new QK data to what is held and tells the listener (no new bars, extra data). */
    @Override
    public void fetchQkDataForNotification(String tradeDateNext) {
        if (!isQkIndex()) {
            return;
        }
        keep(QueryType.FUTURE, qkRequest(tradeDateNext).subscribe(newer -> {
            List<QkData> all = new ArrayList<>();
            for (QkData item : qkDatas) {
                if (newer.isEmpty() || item.time < newer.get(0).time) {
                    all.add(item);
                }
            }
            all.addAll(newer);
            qkDatas = all;
            forwarder.onSuccess(new QuoteDataList(), categoryId, lineType, QueryType.FUTURE, true);
        }, e -> forwarder.onError(e, lineType, QueryType.FUTURE)));
    }

    /** The QK or QKT signals of the main index, oldest first. */
    public List<QkData> getQkDatas() {
        return qkDatas;
    }
}
