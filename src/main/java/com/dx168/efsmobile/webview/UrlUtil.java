package com.dx168.efsmobile.webview;

import android.content.Context;
import android.net.Uri;

import com.belromex.library.provider.Domain;
import com.nortevio.tools.UserHelper;

/**
 * Adds to a page's URL the query parameters that tell the page who opens it.
 */
public class UrlUtil {

    /**
     * The signed-in user's token ("" for a guest) and agent=android.
     */
    public static String newUrlWithTokenAgent(Context context, String url) {
        return append(append(url, "token", UserHelper.getInstance(context).getToken()), "agent", "android");
    }

    /**
     * As newUrlWithTokenAgent, plus the environment the app runs in (env=production or development).
     */
    public static String newUrlWithTokenAgentEnv(Context context, String url) {
        return append(newUrlWithTokenAgent(context, url), "env", Domain.isDebug() ? "development" : "production");
    }

    public static String newUrlWithUsername(Context context, String url) {
        return append(url, "username", UserHelper.getInstance(context).getUser().getUsername());
    }

    public static String newUrlWithActivityId(Context context, String url, int id) {
        return append(url, "activityId", String.valueOf(id));
    }

    private static String append(String url, String key, String value) {
        String separator = !url.contains("?") ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&";
        return url + separator + key + "=" + Uri.encode(value == null ? "" : value);
    }
}
