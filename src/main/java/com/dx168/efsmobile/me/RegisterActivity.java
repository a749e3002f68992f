/*
 * Registers an account by phone in three server calls made in order: loadCaptcha gets an image
 * token and shows its captcha picture, sendCode sends that token with the typed captcha so the SMS
 * server texts a code and returns an SMS token, and register sends phone, password, SMS code and
 * that token to the user centre. The two tokens live in imgToken and smsToken and each successful
 * answer replaces them. A registration answered with code 1 and user data stores the user like a
 * login, posts LoginEvent and returns RESULT_OK to the caller.
 */
package com.dx168.efsmobile.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.ServerDomain;
import com.belromex.library.provider.serverConfig.ServerDomainType;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.utils.Util;
import com.nortevio.data.e.Server;
import com.nortevio.tools.BusProvider;
import com.squareup.picasso.Picasso;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Registration by phone: the image captcha lets the SMS server send a code to the phone; the
 * phone, that code and a password make the account at the user centre, which signs it in.
 */
public class RegisterActivity extends BaseActivity {
    private EditText phone, captcha, code, password;
    private TextView getCode;
    /**
     * Both start empty; a register tap before any code was sent passes the empty smsToken as it
     * is.
     */
    private String imgToken = "", smsToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        phone = (EditText) findViewById(R.id.et_phone);
        captcha = (EditText) findViewById(R.id.et_img_captcha);
        code = (EditText) findViewById(R.id.et_verification_code);
        password = (EditText) findViewById(R.id.et_password);
        getCode = (TextView) findViewById(R.id.tv_get_verification_code);
        // Tapping the captcha picture fetches a new token and image, which is also the way to
        // retry after a failed load.
        findViewById(R.id.iv_captcha).setOnClickListener(v -> loadCaptcha());
        getCode.setOnClickListener(v -> sendCode());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> register());
        loadCaptcha();
    }

    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    private void loadCaptcha() {
        ApiFactory.getSmsServerApi().getImgToken(Util.getReferer(this) + "", Util.getSid(this) + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.getCode() == 1) {
                        imgToken = result.getToken();
                        // The image URL repeats the token request's sid and referer and adds the
                        // token, at 100 by 40; Picasso loads it asynchronously into the same view.
                        Picasso.with(this).load(ServerDomain.get(ServerDomainType.GO_SMS_SERVER)
                                + "api/1/android/captcha?activityId=" + Util.getSid(this) + "&reffer="
                                + Util.getReferer(this) + "&width=100&height=40&token=" + imgToken)
                                .into((ImageView) findViewById(R.id.iv_captcha));
                    } else {
                        ToastUtil.getInstance().showToast(result.getMsg());
                    }
                }, e -> ToastUtil.getInstance().showToast("获取图片验证码失败"));
    }

    private void sendCode() {
        // Only emptiness is checked here; the phone format and the captcha are left to the server.
        if (TextUtils.isEmpty(text(phone)) || TextUtils.isEmpty(text(captcha))) {
            ToastUtil.getInstance().showToast("请输入手机号和图片验证码");
            return;
        }
        // Disabled while sending to stop repeated SMS requests; the answer and the error path both
        // enable it again.
        getCode.setEnabled(false);
        ApiFactory.getSmsServerApi().sendSmsCaptcha(Util.getReferer(this) + "", Util.getSid(this) + "",
                text(phone), imgToken, text(captcha), "qhzc")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    getCode.setEnabled(true);
                    if (result.getCode() == 1) {
                        smsToken = result.getToken();
                        ToastUtil.getInstance().showToast(getString(R.string.varif_code_send));
                    } else {
                        ToastUtil.getInstance().showToast(result.getReason());
                        // A rejected send fetches a new captcha image and token, so the next try
                        // is typed against a fresh picture.
                        loadCaptcha();
                    }
                }, e -> {
                    getCode.setEnabled(true);
                    ToastUtil.getInstance().showToast("验证码发送失败");
                });
    }

    private void register() {
        // Length is counted after trimming: "  12345 " counts 5 and is refused.
        if (TextUtils.isEmpty(text(phone)) || TextUtils.isEmpty(text(code)) || text(password).length() < 6) {
            ToastUtil.getInstance().showToast("请填写手机号、验证码和至少6位的密码");
            return;
        }
        ApiFactory.getQHUserCenterApi().register(text(phone), text(password), text(code), smsToken,
                Server.YG.serverId, Util.getReferer(this) + "", Util.getSid(this) + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    ToastUtil.getInstance().showToast(result.msg);
                    // A failure only shows the server's message; all fields and tokens stay as
                    // they were.
                    if (result.code == 1 && result.data != null) {
                        LoginActivity.loginSuccess(this, result.data);
                        BusProvider.getInstance().post(new Event.LoginEvent(true));
                        // RESULT_OK is what makes LoginActivity close itself too, in its
                        // onActivityResult for request code 1.
                        setResult(RESULT_OK);
                        finish();
                    }
                }, e -> ToastUtil.getInstance().showToast("注册失败，请检查网络"));
    }
}
