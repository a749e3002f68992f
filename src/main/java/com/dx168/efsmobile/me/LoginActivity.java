/*
 * Signs the user in with account and password at the user centre, or sends them on to
 * registration, the reset-password web page, WeChat sign-in or straight out. The confirm button is
 * enabled only while the trimmed account and the password are both non-empty; onCreate and both
 * text-change handlers keep it so through updateConfirmBtn. A login is one Rx subscription, held
 * in loginSub, answered on the main thread and unsubscribed in onDestroy. Successful login, a
 * RESULT_OK from registration and "just look" all exit through leave, which reopens MainActivity
 * only when the start intent carried "is_from_splash".
 */
package com.dx168.efsmobile.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.nortevio.data.e.Server;
import com.nortevio.data.qh.UserInfo;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.tencent.mm.opensdk.WeChatSignIn;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Password login through the user centre, with links to registration, the reset-password page,
 * WeChat sign-in and a look around without an account. Started with "is_from_splash" after a
 * logout finished the tab host, it opens the tab host again when it is left.
 */
public class LoginActivity extends BaseActivity {
    @InjectView(R.id.common_toolbar_right_text_action)
    TextView tvOpenAccount;
    @InjectView(R.id.et_account)
    EditText account;
    @InjectView(R.id.et_password)
    EditText passwordET;
    @InjectView(R.id.pb_loading)
    ProgressBar loading;
    @InjectView(R.id.tv_reset_password)
    TextView resetPassword;
    @InjectView(R.id.iv_clear_account)
    ImageView clearPhoneNumber;
    @InjectView(R.id.iv_clear_pd)
    ImageView clearPassword;
    @InjectView(R.id.ll_wx_login)
    LinearLayout mLlWxLogin;
    @InjectView(R.id.btn_wechat_login)
    Button btnWxLogin;
    @InjectView(R.id.btn_just_look)
    Button btnJustLook;
    @InjectView(R.id.iv_wx_login)
    ImageView ivWxLogin;
    @InjectView(R.id.rl_account)
    RelativeLayout rlAccount;
    @InjectView(R.id.rl_password)
    RelativeLayout rlPassword;
    @InjectView(R.id.btn_confirm)
    Button confirmBtn;
    @InjectView(R.id.tv_register)
    TextView tvRegisterNow;
    @InjectView(R.id.common_toolbar)
    Toolbar mCommonToolbar;

    /**
     * The pending login request, kept so onDestroy can unsubscribe it and its callbacks do not
     * touch the views of a destroyed activity; only one exists at a time because confirm stays
     * disabled while a request is pending.
     */
    private Subscription loginSub;

    /**
     * Keeps the user the user centre answered (its token signs the user in).
     */
    public static void loginSuccess(Context context, UserInfo userInfo) {
        UserHelper.getInstance(context).saveUserInfo(userInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The toolbar's right text opens the account-opening web page.
        tvOpenAccount.setOnClickListener(v -> startActivity(WebViewActivity.buildOpenAccountIntent(this)));
        // Run once here so the button starts disabled while both fields are still empty.
        updateConfirmBtn();
    }

    @Override
    protected void onDestroy() {
        if (loginSub != null) {
            loginSub.unsubscribe();
        }
        super.onDestroy();
    }

    @OnTextChanged(R.id.et_account)
    public void onAccountTextChange(CharSequence s) {
        // The clear icon shows only while its field has text.
        clearPhoneNumber.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        updateConfirmBtn();
    }

    @OnTextChanged(R.id.et_password)
    public void onPasswordTextChange(CharSequence s) {
        clearPassword.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        updateConfirmBtn();
    }

    private void updateConfirmBtn() {
        // The account is trimmed but the password is not: an account of "   " keeps the button
        // off, while a password of "   " counts as 3 characters and enables it.
        confirmBtn.setEnabled(account.getText().toString().trim().length() > 0 && passwordET.getText().length() > 0);
    }

    @OnClick(R.id.tv_reset_password)
    public void onResetPasswordClick() {
        // The page address comes from PageDomain's FORGET_PASSWORD entry; the title string is
        // shown by the web view screen.
        startActivity(WebViewActivity.buildIntent(this, PageDomain.get(PageDomainType.FORGET_PASSWORD), "找回密码", false));
    }

    @OnClick(R.id.iv_clear_account)
    public void onClearPhoneNumberClick() {
        account.setText("");
    }

    @OnClick(R.id.iv_clear_pd)
    public void onClearPasswordClick() {
        passwordET.setText("");
    }

    @OnClick(R.id.btn_wechat_login)
    public void onWechatLoginClick() {
        // The button and the icon share one sign-in path.
        onIvWxClick();
    }

    /**
     * The WeChat answer comes back on the main thread; a cancel leaves the user here.
     */
    @OnClick(R.id.iv_wx_login)
    public void onIvWxClick() {
        // Only the auth code leaves this method, posted on the bus as WxLoginEvent; this activity
        // neither finishes nor stores a user here, so it stays open after a WeChat success.
        WeChatSignIn.request(this, getPackageName(), (errCode, code) -> {
            if (errCode == WeChatSignIn.ERR_OK) {
                BusProvider.getInstance().post(new Event.WxLoginEvent(code));
            } else {
                ToastUtil.getInstance().showToast("已取消微信登录");
            }
        });
    }

    @OnClick(R.id.btn_just_look)
    public void onJustLookClicked() {
        leave();
    }

    @OnClick(R.id.tv_register)
    public void onRegisterClick() {
        // Request code 1 is matched in onActivityResult; RegisterActivity sets RESULT_OK only
        // after a registration that stored the user.
        startActivityForResult(new Intent(this, RegisterActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as back pressed on the register screen, leaves the user on this
        // login screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            leave();
        }
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        // The spinner goes on and the button off before the request, so a second tap cannot start
        // another login while one is pending.
        loading.setVisibility(View.VISIBLE);
        confirmBtn.setEnabled(false);
        // Referer and sid are turned into strings by concatenating them with an empty string; the
        // password is sent untrimmed, as typed.
        loginSub = ApiFactory.getQHUserCenterApi()
                .login(account.getText().toString().trim(), passwordET.getText().toString(), Server.YG.serverId,
                        Util.getReferer(this) + "", Util.getSid(this) + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    loading.setVisibility(View.GONE);
                    ToastUtil.getInstance().showToast(result.msg);
                    // Success needs both code 1 and a non-null user; code 1 without data is
                    // handled like a rejection and clears the password.
                    if (result.code == 1 && result.data != null) {
                        loginSuccess(this, result.data);
                        BusProvider.getInstance().post(new Event.LoginEvent(true));
                        // The chat configuration is fetched only when Util reports chat as shown.
                        if (Util.isShowChat(this)) {
                            Util.getChatConfig(this);
                        }
                        leave();
                    } else {
                        // The button is not re-enabled directly: clearing the password fires
                        // onPasswordTextChange, whose updateConfirmBtn keeps it off until a
                        // password is typed again.
                        passwordET.setText("");
                    }
                }, e -> {
                    loading.setVisibility(View.GONE);
                    // A network error keeps both fields, so the button state is recomputed from
                    // their contents.
                    updateConfirmBtn();
                    ToastUtil.getInstance().showToast("登录失败，请检查网络");
                });
    }

    private void leave() {
        // With the flag set, MainActivity is started before finishing; without it, finishing just
        // returns to the screen below.
        if (getIntent().getBooleanExtra("is_from_splash", false)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
