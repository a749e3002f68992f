package com.belromex.library.provider.serverConfig;

import com.nortevio.data.qh.QHUserResult;
import com.nortevio.data.yg.Csr;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The chat service (EASECHAT): the customer-service representative of the signed-in user (by the
 * request's token).
 */
public interface EaseChatApi {
    @GET("api/1/chat/csr")
    Observable<QHUserResult<Csr>> getCsr(@Query("serverId") int serverId);
}
