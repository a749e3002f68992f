/*
 * Saves a supplied login token and trades it with the user-center API for the user's info, logging
 * the user in when the server accepts it. onHandler stores the token through UserHelper, then
 * loginByToken subscribes to tokenLogin with results delivered on the Android main thread. On code
 * 1 it records the login, finishes the hosting Activity with result 2 and posts a LoginEvent.
 * recycle unsubscribes the pending request so the observer no longer runs.
 */
package com.dx168.efsmobile.webview.handler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevio.data.e.Server;
import com.nortevio.data.qh.QHUserResult;
import com.nortevio.data.qh.UserInfo;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.me.LoginActivity;
import com.dx168.efsmobile.utils.Util;
import com.belromex.library.provider.ApiFactory;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RegisterHandler implements INavigateHandler {
    private Context context;
    private String token = "";

    /**
     * Kept so recycle can cancel the request; null when nothing is pending or after recycle.
     */
    private Subscription mTokenSubscribe;

    public RegisterHandler(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    @Override
    public void onHandler() {
        // A null or empty token does nothing: nothing is stored and no request is made.
        if (!TextUtils.isEmpty(token)) {
            // Stored before the request, so the token stays saved even if the login then fails.
            UserHelper.getInstance(context).putString(UserHelper.TOKEN, token);

            loginByToken();
        }
    }

    @Override
    public void recycle() {
        if (mTokenSubscribe != null) {
            mTokenSubscribe.unsubscribe();
            mTokenSubscribe = null;
        }
    }

    private void loginByToken() {
        if (!TextUtils.isEmpty(token)) {
            Observer<QHUserResult<UserInfo>> observer =
                    new Observer<QHUserResult<UserInfo>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(QHUserResult<UserInfo> result) {
                            Log.d("loginByToken", "result");
                            if (result.code == 1) {
                                // Null data still counts as success: only loginSuccess is skipped,
                                // and the Activity is closed and the event posted.
                                if (result.data != null) {
                                    LoginActivity.loginSuccess(context, result.data);
                                }

                                // Only a login the server accepts closes the Activity and posts
                                // LoginEvent(true). Another code, or a failed request (onError does
                                // nothing), leaves the Activity open.
                                jumpToMainWithNavigate();
                                BusProvider.getInstance().post(new Event.LoginEvent(true));
                            }
                        }
                    };
            // The "" + prefix turns referer and sid into strings, so a null value becomes the text
            // "null" rather than a null argument.
            mTokenSubscribe = ApiFactory.getQHUserCenterApi().tokenLogin(token, Server.YG.serverId, "" + Util.getReferer(context), "" + Util.getSid(context))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    private void jumpToMainWithNavigate() {
        // With a context that is not an Activity nothing is closed here, though the LoginEvent is
        // still posted.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Result code 2 reaches whichever Activity started this one for a result.
            activity.setResult(2);
            activity.finish();
        }
    }
}
