/*
 * Declares the user-centre endpoints for password, phone-registration and token sign-in, reading
 * the profile, binding a phone and changing head image and nickname; each answers a QHUserResult
 * wrapping UserInfo. Form posts send url-encoded fields, and the head image goes as a multipart
 * body. The referer argument goes out under the field name reffer, and where an endpoint needs the
 * token it travels as its own field or query parameter.
 */
package com.belromex.library.provider.serverConfig;

import com.nortevio.data.qh.QHUserResult;
import com.nortevio.data.qh.UserInfo;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The user centre (QH_USER_CENTER). Every answer with code 1 carries the user's UserInfo, token
 * included.
 */
public interface QHUserCenterApi {
    /**
     * Password sign-in; serverId, reffer and sid are sent alike with login, register and
     * tokenLogin.
     */
    @FormUrlEncoded
    @POST("api/1/user/login")
    Observable<QHUserResult<UserInfo>> login(@Field("username") String username,
                                             @Field("password") String password,
                                             @Field("serverId") int serverId,
                                             @Field("reffer") String referer,
                                             @Field("sid") String sid);

    /**
     * Makes the account of the phone (code is the SMS code sent under smsToken) and signs it in.
     */
    @FormUrlEncoded
    @POST("api/1/user/register")
    Observable<QHUserResult<UserInfo>> register(@Field("phone") String phone,
                                                @Field("password") String password,
                                                @Field("code") String code,
                                                @Field("smsToken") String smsToken,
                                                @Field("serverId") int serverId,
                                                @Field("reffer") String referer,
                                                @Field("sid") String sid);

    /**
     * Signs in again from a token kept from an earlier sign-in, sent as a form field.
     */
    @FormUrlEncoded
    @POST("api/1/user/token-login")
    Observable<QHUserResult<UserInfo>> tokenLogin(@Field("token") String token,
                                                  @Field("serverId") int serverId,
                                                  @Field("reffer") String referer,
                                                  @Field("sid") String sid);

    /**
     * A GET, so the token is part of the URL's query string.
     */
    @GET("api/1/user/info")
    Observable<QHUserResult<UserInfo>> getUserInfo(@Query("token") String token);

    /**
     * Binds the phone to the WeChat account of unionid, or (no unionid) replaces the phone of the
     * signed-in user; code is the SMS code sent under smsToken.
     */
    @FormUrlEncoded
    @POST("api/1/user/bind-phone")
    Observable<QHUserResult<UserInfo>> bindPhone(@Field("unionid") String unionid,
                                                 @Field("phone") String phone,
                                                 @Field("code") String code,
                                                 @Field("smsToken") String smsToken,
                                                 @Field("appId") String appId,
                                                 @Field("reffer") String referer,
                                                 @Field("sid") String sid,
                                                 @Field("brokerCode") String brokerCode);

    @Multipart
    @POST("api/1/user/head-image")
    Observable<QHUserResult<UserInfo>> changeHeadImg(@Part("token") RequestBody token,
                                                     @Part("appId") RequestBody appId,
                                                     @Part MultipartBody.Part attachment);

    /**
     * Token and nickname go as url-encoded form fields.
     */
    @FormUrlEncoded
    @POST("api/1/user/nickname")
    Observable<QHUserResult<UserInfo>> changeNickname(@Field("token") String token,
                                                      @Field("nickname") String nickname);
}
