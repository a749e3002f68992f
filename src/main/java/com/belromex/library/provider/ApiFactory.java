/*
 * Builds Retrofit service proxies for the app's server domains. create keeps one Retrofit per
 * ServerDomainType in an enum map, guarded by the class lock. It builds each one on first request
 * from a copy of the shared OkHttpClient, two interceptors and the domain's base URL as resolved
 * at that moment. clear empties the map so later calls rebuild against the current URLs, and each
 * getter binds one service interface to one domain.
 */
package com.belromex.library.provider;

import com.belromex.library.provider.interceptor.ParamsInterceptor;
import com.belromex.library.provider.serverConfig.InstCodeApi;
import com.belromex.library.provider.serverConfig.EaseChatApi;
import com.belromex.library.provider.serverConfig.MobileServiceApi;
import com.belromex.library.provider.serverConfig.QHUserCenterApi;
import com.belromex.library.provider.serverConfig.ServerDomainType;
import com.belromex.library.provider.serverConfig.SmsServerApi;
import com.belromex.library.provider.serverConfig.TopBannerApi;
import com.belromex.library.provider.serverConfig.YgJryApi;
import com.nortevio.data.GsonUtil;
import com.nortevio.tools.UserHelper;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.schedulers.Schedulers;

/**
 * The Retrofit APIs, one Retrofit per domain, made on first use at the domain's current URL
 * (ServerDomain) and kept until clear(). Requests run on the io scheduler, carry the domain's
 * appId (ParamsInterceptor) and the signed-in user's token in the header "token".
 */
public class ApiFactory {
    /**
     * Every domain's client is derived from this one through newBuilder, so the 15 s connect and
     * 30 s read timeouts hold for all of them.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    /**
     * An EnumMap is not thread-safe; it is read and written only inside the synchronized create
     * and clear.
     */
    private static final Map<ServerDomainType, Retrofit> RETROFITS = new EnumMap<>(ServerDomainType.class);

    private static synchronized <T> T create(ServerDomainType type, Class<T> api) {
        Retrofit retrofit = RETROFITS.get(type);
        if (retrofit == null) {
            // Interceptors run in the order added: the domain's ParamsInterceptor first, then the
            // token header.
            OkHttpClient client = CLIENT.newBuilder().addInterceptor(new ParamsInterceptor(type))
                    .addInterceptor(chain -> {
                        // The token is looked up on every request, so signing in or out takes
                        // effect on an already cached Retrofit without clear().
                        String token = UserHelper.currentToken();
                        Request request = chain.request();
                        // A null or empty token sends the request unchanged; otherwise header()
                        // replaces any token header the request already had.
                        return chain.proceed(token == null || token.isEmpty() ? request
                                : request.newBuilder().header("token", token).build());
                    }).build();
            // The base URL is fixed here; if the debug flag or the efs.server setting changes
            // later, this domain keeps its old host until clear() runs.
            retrofit = new Retrofit.Builder().baseUrl(ServerDomain.get(type)).client(client)
                    .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGson()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build();
            RETROFITS.put(type, retrofit);
        }
        // Each call returns a new proxy bound to this Retrofit; a proxy a caller holds on to keeps
        // the old base URL even after clear().
        return retrofit.create(api);
    }

    public static QHUserCenterApi getQHUserCenterApi() {
        return create(ServerDomainType.QH_USER_CENTER, QHUserCenterApi.class);
    }

    public static SmsServerApi getSmsServerApi() {
        return create(ServerDomainType.GO_SMS_SERVER, SmsServerApi.class);
    }

    public static YgJryApi getYgJryApi() {
        return create(ServerDomainType.YGJRY, YgJryApi.class);
    }

    public static TopBannerApi getTopBannerApi() {
        return create(ServerDomainType.ACTIVITY, TopBannerApi.class);
    }

    public static MobileServiceApi getMobileServiceApi() {
        return create(ServerDomainType.MOBILESERVICE, MobileServiceApi.class);
    }

    public static InstCodeApi getInstCodeApi() {
        return create(ServerDomainType.INST_CODE, InstCodeApi.class);
    }

    public static EaseChatApi getEaseChatApi() {
        return create(ServerDomainType.EASECHAT, EaseChatApi.class);
    }

    /**
     * Forgets the Retrofits, so the next calls use the domains as they resolve now.
     */
    public static synchronized void clear() {
        RETROFITS.clear();
    }
}
