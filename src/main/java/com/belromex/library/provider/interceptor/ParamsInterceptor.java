/*
 * Adds the appId held by the ServerDomainType to outgoing requests. GET requests get it as a query
 * parameter, and POST requests with a form body get it as an extra form field. Every other request
 * passes on with its URL and body as they were, and a null or empty appId adds nothing.
 */
package com.belromex.library.provider.interceptor;

import android.text.TextUtils;

import com.belromex.library.provider.serverConfig.ServerDomainType;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ParamsInterceptor implements Interceptor {

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";

    private ServerDomainType domainType;

    public ParamsInterceptor(ServerDomainType domainType) {
        this.domainType = domainType;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        RequestBody requestBody = original.body();
        Request.Builder builder = original.newBuilder();
        switch (original.method()) {
            case METHOD_GET:
                builder.url(buildUrl(original.url()));
                break;
            case METHOD_POST :
                requestBody = buildBody(original.body());
                break;
            default:
                break;
        }
        // Setting the method again is what puts the rebuilt form body in place; for GET,
        // requestBody is still the original body.
        builder.method(original.method(), requestBody);
        return chain.proceed(builder.build());
    }

    private HttpUrl buildUrl(HttpUrl url) {
        HttpUrl.Builder builder = url.newBuilder();
            if (!TextUtils.isEmpty(domainType.appId)) {
                // addQueryParameter appends, so /list?page=2 with appId abc becomes
                // /list?page=2&appId=abc, and a URL that already has appId gets a second one.
                builder.addQueryParameter("appId", domainType.appId);
            }
        return builder.build();
    }

    private RequestBody buildBody(RequestBody body) {
        if (body != null) {
            // A body that is not a FormBody, such as a multipart body, and a null body come back
            // unchanged; form pairs are copied in order, so appId lands last.
            if (body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                int bodySize = formBody.size();
                for (int i = 0; i < bodySize; i++) {
                    bodyBuilder.add(formBody.name(i), formBody.value(i));
                }
                if (!TextUtils.isEmpty(domainType.appId)) {
                    bodyBuilder.add("appId", domainType.appId);
                }
                body = bodyBuilder.build();
            }
        }
        return body;
    }
}
