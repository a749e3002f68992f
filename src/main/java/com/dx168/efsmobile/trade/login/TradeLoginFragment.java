/*
 * Fragment that logs a user into a trading account. On view creation it signs out any earlier
 * trading session, prefills the account field, and registers a weakly held connection listener and
 * loginListener with TradeProxy; onDestroyView removes both. Text edits track accountValid and
 * passwordValid to recolour the confirm button. Confirm checks the network and both fields,
 * disables the widgets and calls TradeApi.login on an io thread. Server answers arrive in
 * loginListener: success saves the token and runs through showNotice and doHandle to
 * handleTradeLogin(true), while failures and socket drops go through onSocketDisconnected to
 * handleTradeLogin(false, msg).
 */
package com.dx168.efsmobile.trade.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.nortevio.data.qh.TradeAccountInfo;
import com.nortevio.socketConnection.listener.ConnectionListener;
import com.nortevio.socketConnection.network.SocketConnection;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.NetworkUtil;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.application.DxApplication;
import com.dx168.efsmobile.application.HomeWindowActivity;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.trade.util.Feedback;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.listener.LoginListener;
import com.dx168.trade.model.ErrorCode;
import com.dx168.trade.model.LoginResult;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.StatusCode;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 交易账号登录
 */
public class TradeLoginFragment extends BaseFragment {

    private static final String TAG = "TradeLoginFragment";

    /**
     * Set in onViewCreated from UserHelper. When true, onAccountTextChange counts the account as
     * valid even when the field is empty.
     */
    private boolean hasTradeAccount = false;
    /**
     * These two flags only change the confirm button's background. onConfirmClick re-checks the
     * field texts itself.
     */
    private boolean accountValid = false;
    private boolean passwordValid = false;

    @InjectView(R.id.et_account)
    EditText account;

    @InjectView(R.id.et_password)
    EditText password;

    @InjectView(R.id.pb_loading)
    ProgressBar loading;

    @InjectView(R.id.btn_confirm)
    Button confirmBtn;

    @InjectView(R.id.iv_clear)
    ImageView clearPhoneNumber;

    @InjectView(R.id.iv_clear_pwd)
    ImageView clearPwd;

    /**
     * appContext is the application context taken in onAttach, used for preferences and the
     * open-account intent; context is the activity, set in onCreateView.
     */
    private Context appContext;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_login, container, false);
        ButterKnife.inject(this, view);
        context = getActivity();
        // Registered here and unregistered in onDestroyView, so bus events such as
        // HandleLoginEvent reach onHandleLogin only while the view exists.
        BusProvider.getInstance().register(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 如果上次交易账号有登录
        if (TradeHelper.hasLoginToken(getActivity())) {
            TradeHelper.tradeSignOut(getActivity());
        }
        // This is computed before the setText calls below. Those calls fire onAccountTextChange
        // through the watcher, which reads this flag.
        hasTradeAccount = UserHelper.getInstance(context).isLogin() && UserHelper.getInstance(context).hasTradeAccountInfo();
        registerConnectionListener();
        // 从本地获取已登录的交易账号
        String loginAccount = TradeHelper.getLoginAccount(getActivity());
        if (!TextUtils.isEmpty(loginAccount)) {
            // setText fires the account watcher, so accountValid and the clear icon update right
            // here.
            account.setText(loginAccount);
        } else {
            // 取用户交易账号中第一个类型为 14 或 10 的账号
            List<TradeAccountInfo> tradeAccountList = UserHelper.getInstance(context).getTradeAccountInfos();
            if (tradeAccountList != null && tradeAccountList.size() > 0) {
                for (TradeAccountInfo tradeAccount : tradeAccountList) {
                    // The first matching account wins. The return only ends onViewCreated early,
                    // since nothing follows the loop. If no account matches, the field stays
                    // empty.
                    if (tradeAccount.getAccountType() == 14 || tradeAccount.getAccountType() == 10){
                        account.setText("" + tradeAccount.getAccount());
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here the injected view fields are null. disableWidget and enableWidget guard their
        // view access with getView() checks and try/catch.
        ButterKnife.reset(this);
        // On every view teardown while the user is not logged in, the app-level sign is reset and
        // a LogoutEvent is posted.
        if (!UserHelper.getInstance(getActivity()).isLogin()) {
            DxApplication.dxSign = "";// 表示用户尚未登录
            BusProvider.getInstance().post(new com.dx168.efsmobile.me.Event.LogoutEvent());
        }
        BusProvider.getInstance().unregister(this);
        unregisterConnectionListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen clears any loading state left by disableWidget.
        enableWidget();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 账号和密码输入改变时更新 confirmBtn 状态
     */
    private void updateConfirmBtn(boolean isEnabled) {
        // Only the background changes and the button stays clickable. A submit with empty fields
        // is stopped by onConfirmClick's own checks.
        if (isEnabled) {
            confirmBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_red));
        } else {
            confirmBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_disable));
        }
    }

    @OnTextChanged(R.id.et_password)
    public void onPasswordTextChange(CharSequence text) {
        // A whitespace-only password counts as empty for the clear icon and validity.
        // loginTradeAccount still sends the password untrimmed.
        if (!TextUtils.isEmpty(text.toString().trim())) {
            passwordValid = true;
            clearPwd.setVisibility(View.VISIBLE);
        } else {
            clearPwd.setVisibility(View.GONE);
            passwordValid = false;
        }
        updateConfirmBtn(accountValid && passwordValid);
    }

    @OnTextChanged(R.id.et_account)
    public void onAccountTextChange(CharSequence text) {

        // For example, with hasTradeAccount true and text "  ", the else branch runs: the clear
        // icon shows and accountValid becomes true.
        if (!hasTradeAccount && TextUtils.isEmpty(text.toString().trim())) {
            clearPhoneNumber.setVisibility(View.GONE);
            accountValid = false;
        } else {
            clearPhoneNumber.setVisibility(View.VISIBLE);
            accountValid = true;
        }
        updateConfirmBtn(accountValid && passwordValid);
    }

    /**
     * 注册开户
     */
    @OnClick(R.id.tv_register)
    public void onRegisterClick() {
        if (getActivity() != null) {
            getActivity().startActivity(WebViewActivity.buildOpenAccountIntent(appContext));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 carries a "tradeAccount" extra; a non-empty value replaces the field
        // text and fires the account watcher.
        if (resultCode == 1) {
            String tradeAccount = data.getStringExtra("tradeAccount");
            if (!TextUtils.isEmpty(tradeAccount)) {
                account.setText(tradeAccount);
            }
        }
    }

    /**
     * 清除账号
     */
    @OnClick(R.id.iv_clear)
    public void onClearPhoneNumberClick() {
        // Clearing fires the account watcher, which hides the clear icon unless hasTradeAccount is
        // true.
        account.setText("");
    }

    /**
     * 清除密码
     */
    @OnClick(R.id.iv_clear_pwd)
    public void onClearPwdClick() {
        password.setText("");
    }

    /**
     * 拨打电话
     */
    @OnClick(R.id.tv_call)
    public void call() {
        // ACTION_CALL dials at once rather than opening the dialer, and Android requires the
        // CALL_PHONE permission for it.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + "400-000-0000");
        intent.setData(data);
        startActivity(intent);
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        // The network check comes first, and on failure no widget state changes.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtil.getInstance().showToast("无法连接网络,请检查当前网络设置");
            return;
        }
        String accountStr = account.getText().toString().trim();
        // Only the first empty field gets an error, and the account is checked before the
        // password.
        if (TextUtils.isEmpty(accountStr)) {
            account.setError("请输入交易账号");
        } else if (TextUtils.isEmpty(password.getText().toString().trim())) {
            password.setError("请输入交易密码");
        } else {
            // Widgets are disabled before the request, so edits and repeat taps are blocked until
            // enableWidget runs.
            disableWidget();
            loginTradeAccount();
        }
    }

    /**
     * 触发登录后续处理
     */
    @Subscribe
    public void onHandleLogin(com.dx168.efsmobile.me.Event.HandleLoginEvent event) {
        try {
            if (appContext != null) {
                // Setting this flag makes any later showNotice skip the HomeWindowActivity screen
                // and go straight to doHandle.
                SharedPreferenceUtil.saveBoolean(appContext, "gg_notice", true);
            }
            disableWidget();
            if (this != null && getView() != null) {
                // After a 200 ms delay, doHandle posts again and handleTradeLogin(true, "")
                // completes the login.
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doHandle();
                    }
                }, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotice() {
        try {
            if (appContext != null) {
                // On a first success the flag is false, so HomeWindowActivity opens and doHandle
                // is not called. In this class, the only other route to doHandle is onHandleLogin.
                boolean haveShown = SharedPreferenceUtil.getBoolean(appContext, "gg_notice", false);
                if (!haveShown) {
                    Intent intent = new Intent(getActivity(), HomeWindowActivity.class);
                    intent.putExtra("causeTag", true);
                    startActivity(intent);
                } else {
                    doHandle();
                }
            } else {
                doHandle();
            }
        } catch (Exception e) {
            // Any failure falls back to doHandle, so the login still completes.
            e.printStackTrace();
            doHandle();
        }
    }

    private void onLoginSuccess() {

    }

    LoginListener loginListener = new LoginListener() {

        @Override
        public void onProcess(Result status, boolean isReLogin) {
            if (status.state == StatusCode.SUCCESS.getId()) {
                TradeProxy.getInstance().setAuthed(true);
                // 保存登录 token
                if (!isReLogin) {
                    TradeHelper.saveLoginToken(context, ((LoginResult) status).token);
                    TradeHelper.setLoginType(context, 1);
                }

                if (getView() != null) {
                    // Success goes through showNotice, posted to the view, rather than straight to
                    // handleTradeLogin.
                    getView().post(TradeLoginFragment.this::showNotice);
                }
            } else if (status.state == StatusCode.KICKED_OFF.getId()) {
                // 被踢处理
                onSocketDisconnected("");
            } else if (status.state == StatusCode.CLOSE_BID.getId()) {
                // 休市，退出交易登录
                if (getActivity() != null) {
                    // This branch shows the server's msg and does not call handleTradeLogin, so no
                    // TradeLoginEvent is posted.
                    TradeHelper.tradeSignOut(getActivity());
                    ToastUtil.getInstance().showToast(status.msg);
                }

            } else {
                // The state is sent as a decimal string so handleTradeLogin can parse it. For
                // example, state 7 becomes "7" and then Feedback.query(7).
                onSocketDisconnected(status.state + "");
                if (!isReLogin) {
                    // Stored login info is cleared only for a first login, not for a relogin.
                    TradeHelper.clearLoginInfo(context);
                }
            }
        }

        @Override
        public void onFailure() {

        }
    };

    private void registerConnectionListener() {
        // The connection listener holds the fragment only weakly. Both are removed in onDestroyView.
        tradeConnectionListener = new TradeConnectionListener(this);
        TradeProxy.getInstance().addConnectionListener(tradeConnectionListener);
        TradeProxy.getInstance().addPacketListener(loginListener);
    }

    private void unregisterConnectionListener() {
        // Removal uses the same two instances that registerConnectionListener added.
        TradeProxy.getInstance().removeConnectionListener(tradeConnectionListener);
        TradeProxy.getInstance().removePacketListener(loginListener);
    }

    TradeConnectionListener tradeConnectionListener;

    private void onSocketConnected() {

    }

    private void doHandle() {
        if (this != null && getView() != null) {
            try {
                // Posting runs handleTradeLogin on the main thread after the message currently
                // being handled.
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        handleTradeLogin(true,"");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onSocketDisconnected(final String msg) {
        if (this != null && getView() != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    handleTradeLogin(false, msg);
                }
            });
        }
    }

    private void loginTradeAccount() {
        // The account is trimmed but the password is sent as typed.
        final String accountStr = account.getText().toString().trim();
        // The old token is cleared before the request, so a token stored afterwards can only come
        // from loginListener's success branch.
        TradeHelper.clearLoginToken(getActivity());
        Parameter.LoginParamter parameter = new Parameter.LoginParamter();
        parameter.traderId = accountStr;
        parameter.tradePassword = password.getText().toString();
        parameter.usertype = 1;
        boolean isDebug  = false;
        if (isDebug) {
            parameter.brokerId = "9999";
        } else {
            parameter.brokerId = "2016";
        }
        Observable<LoginResult> observable = TradeApi.login(parameter);
        // The request runs on an io thread and its callbacks come back on the main thread. onNext
        // does nothing because loginListener handles the server's answer.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A server's answer also reaches loginListener; a request that could not
                        // be sent or timed out ends only here.
                        if (e instanceof TradeException && ((TradeException) e).errorCode == ErrorCode.NETWORK_ERROR) {
                            // Only NETWORK_ERROR gets a toast and goes to onSocketDisconnected;
                            // other errors take no action here.
                            ToastUtil.getInstance().showToast(((TradeException) e).msg);
                            onSocketDisconnected("");
                        }
                    }

                    @Override
                    public void onNext(LoginResult loginResult) {

                    }
                });
    }

    /**
     * Both branches post enableWidget. On success, the activity hosting this fragment is finished
     * after the TradeLoginEvent is posted.
     */
    private void handleTradeLogin(boolean success,String msg) {
        if (success) {
            enableWidget();
            UserHelper.getInstance(context).putBoolean(UserHelper.SUCCESS, true);
            ToastUtil.getInstance().showToast("交易登录成功");
            BusProvider.getInstance().post(new com.dx168.efsmobile.trade.Event.TradeLoginEvent(true));
            getActivity().finish();
        } else {
            enableWidget();
            try{
                // A numeric msg such as "7" becomes a Feedback.query toast. A non-numeric msg such
                // as "网络异常" throws here, so no toast is shown, but the false event is still
                // posted.
                int code = Integer.parseInt(msg);
                ToastUtil.getInstance().showToast(Feedback.query(code));
            }catch (Exception e){}

            BusProvider.getInstance().post(new com.dx168.efsmobile.trade.Event.TradeLoginEvent(false));
        }
    }

    /**
     * 禁用登录窗口部件
     */
    private void disableWidget() {
        // This runs at once, while enableWidget posts. A disable followed by an enable in the same
        // message therefore ends enabled.
        if (this != null && getView() != null) {
            try {
                account.setEnabled(false);
                password.setEnabled(false);
                // Clickability is switched off instead of calling setEnabled, so the button's
                // background is left as updateConfirmBtn set it.
                confirmBtn.setClickable(false);
                clearPhoneNumber.setClickable(false);
                loading.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 启用登录窗口部件
     */
    private void enableWidget() {
        if (this != null && getView() != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        account.setEnabled(true);
                        password.setEnabled(true);
                        confirmBtn.setClickable(true);
                        clearPhoneNumber.setClickable(true);
                        loading.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * 弱引用持有 Fragment，防止内存泄漏
     */
    private static class TradeConnectionListener implements ConnectionListener {

        /**
         * Once the fragment has been collected, get() returns null and every callback here does
         * nothing.
         */
        private WeakReference<TradeLoginFragment> tradeLoginFragmentReference;

        public TradeConnectionListener(TradeLoginFragment tradeLoginFragment) {
            this.tradeLoginFragmentReference = new WeakReference<TradeLoginFragment>(tradeLoginFragment);
        }

        @Override
        public void connected(SocketConnection socketConnection) {
            TradeLoginFragment tradeLoginFragment = tradeLoginFragmentReference.get();
            if (tradeLoginFragment != null) {
                tradeLoginFragment.onSocketConnected();
            }
        }

        @Override
        public void reconnectingIn(int seconds) {

        }

        @Override
        public void connectionClosed() {
            TradeLoginFragment tradeLoginFragment = tradeLoginFragmentReference.get();
            if (tradeLoginFragment != null) {
                // A closed connection passes an empty message, while connectionError passes
                // "网络异常". Neither parses as a number, so both reach handleTradeLogin(false)
                // without a Feedback toast.
                tradeLoginFragment.onSocketDisconnected("");
            }
        }

        @Override
        public void connectionError(Exception e) {
            TradeLoginFragment tradeLoginFragment = tradeLoginFragmentReference.get();
            if (tradeLoginFragment != null) {
                tradeLoginFragment.onSocketDisconnected("网络异常");
            }
        }
    }
}
