package com.nortevio.chart.service;

import com.nortevio.chart.lsp.bean.LspInfo;

import retrofit.http.GET;
import retrofit.http.Query;
import rx.Observable;

/** The long/short proportion of an instrument, for a user holding the LSP permission. */
public interface LspService {
    @GET("/api/hq/lsp.do")
    Observable<LspInfo> getLspInfo(@Query("sid") String sid, @Query("username") String username);
}
