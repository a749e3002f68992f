package com.belromex.library.provider.serverConfig;

import com.nortevio.data.SmsTokenResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The SMS server (GO_SMS_SERVER). The captcha image of a token is
 * GET api/1/android/captcha?activityId&reffer&width&height&token (a PNG).
 */
public interface SmsServerApi {
    /**
     * A new image-captcha token.
     */
    @GET("api/1/android/token")
    Observable<SmsTokenResult> getImgToken(@Query("reffer") String referer,
                                           @Query("activityId") String sid);

    /**
     * Draws a new captcha for the token.
     */
    @GET("api/1/android/captcha/refresh")
    Observable<SmsTokenResult> getImgCaptcha(@Query("reffer") String referer,
                                             @Query("activityId") String sid,
                                             @Query("width") int width,
                                             @Query("height") int height,
                                             @Query("token") String token);

    /**
     * Sends an SMS code to the phone when imgCaptcha is what the token's image shows; answers the
     * SMS token that bindPhone sends with the code.
     */
    @FormUrlEncoded
    @POST("api/1/android/sms")
    Observable<SmsTokenResult> sendSmsCaptcha(@Field("reffer") String referer,
                                              @Field("activityId") String sid,
                                              @Field("phone") String phone,
                                              @Field("token") String imgToken,
                                              @Field("captcha") String imgCaptcha,
                                              @Field("template") String template);
}
