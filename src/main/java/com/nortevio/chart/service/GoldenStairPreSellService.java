/*
 * Declares the form-encoded Retrofit 1 posts of the golden-stair pre-sell, each returning an
 * Observable of the parsed answer, where code 0 means success.
 */
package com.nortevio.chart.service;

import com.nortevio.chart.model.ApplyPermissionResult;
import com.nortevio.chart.model.GoldenStairVerifyResult;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/** The golden-stair (黄金阶梯) pre-sell: applying for the index, and opening it with an invite code. */
public interface GoldenStairPreSellService {
    @FormUrlEncoded
    @POST("/hjjt/applyPermission")
    Observable<ApplyPermissionResult> applyPermission(@Field("username") String username, @Field("product") String product,
                                                      @Field("permission") String permission, @Field("level") int level);

    /**
     * The verify answer adds the granted permission to the code and message that an application's
     * answer carries.
     */
    @FormUrlEncoded
    @POST("/hjjt/verifyCode")
    Observable<GoldenStairVerifyResult> queryVerifyCode(@Field("username") String username, @Field("code") String code);
}
