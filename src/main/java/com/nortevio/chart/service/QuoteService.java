/*
 * Retrofit declarations for quote, kline and indicator endpoints, each returning an RxJava
 * Observable of a list model. Most calls are GETs whose arguments become query parameters. The two
 * kline queries POST a body object instead. Minute, day and kline data all come back as
 * QuoteDataList, while the qiankun, qiankuntu, golden-stair and boyi calls each have their own
 * list type.
 */
package com.nortevio.chart.service;

import com.nortevio.chart.model.ByDataList;
import com.nortevio.chart.model.GoldenStairDataList;
import com.nortevio.chart.model.QkDataList;
import com.nortevio.chart.model.QkTuDataList;
import com.nortevio.chart.model.QuoteDataList;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface QuoteService {
    @GET("/api/hq/mtdata3.do")
    Observable<QuoteDataList> getMtDataOfToday(@Query("sid") String sid, @Query("updatetime") String updatetime);

    /**
     * limit=300 is fixed in the path and sent alongside the query parameters, so callers cannot
     * change it through this method.
     */
    @GET("/api/hq/mkdata.do?limit=300")
    Observable<QuoteDataList> getMkLineQuotes(@Query("sid")String sid, @Query("quotationType") String quotationType,@Query("tradedate") String tradeDate, @Query("sort") String sort);

    @GET("/api/hq/dkdata.do")
    Observable<QuoteDataList> getDkLineQuotes(@Query("sid")String sid, @Query("quotationType") String quotationType,@Query("tradedate") String tradeDate,@Query("sort") String sort);

    @GET("/api/hq/hismtdata2.do")
    Observable<QuoteDataList> getHistoryMtData(@Query("sid") String sid);

    /**
     * The body is typed as Object, so any object is accepted and its shape is not checked at
     * compile time.
     */
    @POST("/curqh/QueryFutureTodayKline")
    Observable<QuoteDataList> getTodayKline(@Body Object object);

    @POST("/ctp/queryHisKline")
    Observable<QuoteDataList> getHistoryKline(@Body Object object);

    /**
     * 获取乾坤k线数据
     * @param sid 合约ID
     * @param tradeDate  交易日期
     */
    @GET("/api/hq/qiankundata.do")
    Observable<QkDataList> getQkData(@Query("sid") String sid, @Query("quotationType") String quotationType, @Query("tradedate") String tradeDate);

    /**
     * 获取乾坤涂数据
     * @param sid 合约ID
     * @param tradeDate  交易日期
     */
    @GET("/api/hq/qiankuntudata.do")
    Observable<QkTuDataList> getQkTuData(@Query("sid") String sid, @Query("quotationType") String quotationType, @Query("tradedate") String tradeDate);

    /**
     * 黄金阶梯数据
     */
    @GET("/indexplatform/query")
    Observable<GoldenStairDataList> getGoldenStairData(@Query("Ver") int ver,
                                                       @Query("IdxAlgoId") int idxAlgoId, @Query("Market") String market,
                                                       @Query("Instrument") String instrument,
                                                       @Query("Period") String period,
                                                       @Query("QueryTime") int queryTime,
                                                       @Query("Limit") int limit, @Query("Sort") String sort);

    /**
     * The limit here is fixed at 310 in the path, unlike the 300 used by getMkLineQuotes.
     */
    @GET("/api/hq/byjz.do?limit=310")
    Observable<ByDataList> getBoYiData(@Query("sid") String sid, @Query("quotationType") String quotationType, @Query("tradedate") String tradeDate, @Query("sort") String sort);
}
