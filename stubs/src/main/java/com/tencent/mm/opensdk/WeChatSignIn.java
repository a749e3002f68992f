/*
 * Stand-in for the WeChat sign-in SDK (outside service; no WeChat app here): every sign-in request
 * answers, on the main thread, as a user who cancelled.
 */
package com.tencent.mm.opensdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WeChatSignIn {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public interface Callback {
        /** code is the authorization code when errCode is ERR_OK, else null. */
        void onResult(int errCode, String code);
    }

    public static void request(Context context, String appId, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(ERR_USER_CANCEL, null));
    }
}
