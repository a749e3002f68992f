package com.belromex.library.provider.serverConfig;

import com.nortevio.data.customequote.InstCode;
import com.nortevio.data.customequote.InstCodeResult;
import com.nortevio.data.customequote.QuoteTag;

import retrofit2.http.GET;
import rx.Observable;

/**
 * The instrument service (INST_CODE): the instrument list and the quote tabs, each with its
 * version (Ver); the instrument list also carries the current trade day (TrdDy).
 */
public interface InstCodeApi {
    @GET("curqh/QueryInstCode")
    Observable<InstCodeResult<InstCode>> getInstCodes();

    @GET("curqh/QueryQuoteTag")
    Observable<InstCodeResult<QuoteTag>> getQuoteTags();
}
