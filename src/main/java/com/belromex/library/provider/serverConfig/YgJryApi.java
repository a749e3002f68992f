/*
 * Declares the YGJRY push-switch endpoints: reading several switches in one request and setting
 * one.
 */
package com.belromex.library.provider.serverConfig;

import com.nortevio.data.PushSettingResult;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The device service (YGJRY): the signed-in user's push switches (types comma-separated).
 */
public interface YgJryApi {
    /**
     * types is a single comma-separated string; the answer is a list of settings.
     */
    @GET("api/1/push/settings")
    Observable<ArrayList<PushSettingResult>> getPushSettings(@Query("serverId") int serverId,
                                                             @Query("types") String types);

    /**
     * serverId, type and flag go as url-encoded form fields; the answer is one setting.
     */
    @FormUrlEncoded
    @POST("api/1/push/switch")
    Observable<PushSettingResult> setPushSwitch(@Field("serverId") int serverId,
                                                @Field("type") String type,
                                                @Field("flag") String flag);
}
