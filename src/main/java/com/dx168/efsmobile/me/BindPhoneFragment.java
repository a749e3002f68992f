/*
 * Lets a user bind a phone number to an account that has a Weixin login but no phone, or replace
 * an existing number, verified by an SMS code. First an image-captcha token is fetched and its
 * image shown. The user types the captcha answer and the number, then requests an SMS code, which
 * starts a 60-second countdown whose start time is kept in shared preferences. After typing the
 * code, confirm calls the bind endpoint, and a successful reply logs the user in and closes the
 * activity. Text watchers keep three validity flags that gate the confirm button, and each network
 * call locks the inputs until it completes or fails.
 */
package com.dx168.efsmobile.me;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.nortevio.data.SmsTokenResult;
import com.nortevio.data.e.Server;
import com.nortevio.data.qh.QHUserResult;
import com.nortevio.data.qh.UserInfo;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.NetworkUtil;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.utils.Util;
import com.squareup.picasso.Picasso;
import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.ServerDomain;
import com.belromex.library.provider.serverConfig.ServerDomainType;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BindPhoneFragment extends BaseFragment {
    private final static String TAG = "BindPhoneFragment";
    private Context mContext;
    @InjectView(R.id.ll_old_phone)
    LinearLayout mLlOldPhone;//旧手机号输入容器
    @InjectView(R.id.et_old_num)
    EditText mEtOldNum;//旧手机号输入框
    @InjectView(R.id.et_new_num)
    EditText mEtNewNum;//新手机号输入框
    @InjectView(R.id.et_verification_code)
    EditText mEtVerifyCode;//验证码输入框
    @InjectView(R.id.tv_get_verification_code)
    TextView mTvGetVerify;//获取验证码link
    @InjectView(R.id.btn_confirm)
    Button mBtnConfirm;//确定按钮
    @InjectView(R.id.iv_clear_old_phone)
    ImageView mIvClearOldPhone;//清除旧手机号
    @InjectView(R.id.iv_clear_phone)
    ImageView mIvClearPhone;//清除新手机号按钮
    @InjectView(R.id.iv_clear_verify)
    ImageView mIvClearVerify;//清除验证码按钮
    @InjectView(R.id.tv_bind_tip)
    TextView mTvBindTip;//提示信息
    @InjectView(R.id.pb_loading)//图形验证码加载
            ProgressBar mPbLoading;
    @InjectView(R.id.et_img_captcha)//图形验证码
            EditText mEtImgCaptcha;
    @InjectView(R.id.iv_captcha)//图形验证码
            ImageView mIvCaptcha;

    /**
     * This timer counts down the wait before another SMS code can be requested. initTimer rebuilds
     * it after each run, so a finished timer is replaced by a fresh 60-second one.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Set in initView and read by updateConfirmBtn, bindConfirm and the toast wording. It stays
     * false in replace mode and also when neither initView branch applies.
     */
    private boolean isBindPhone = false;//区分当前是绑定还是重置手机号
    /**
     * These flags only record that the trimmed field is non-empty; the number format is not
     * checked here.
     */
    private boolean newNumValid = false;
    private boolean oldNumValid = false;
    private boolean codeValid = false;
    /**
     * varifCodeTime holds the seconds left as computed by initTimer. lastVarifCodeTime is the
     * persisted send time, which survives the fragment being recreated.
     */
    private long varifCodeTime = 0;
    private long lastVarifCodeTime = 0;

    /**
     * mSmsToken is filled by a successful SMS send and passed to the bind call. mImgToken comes
     * from getImgToken and is used both to load the captcha image and to send the SMS. Both stay
     * empty until their request succeeds.
     */
    private String mSmsToken = "";
    private String mImgToken = "";

    /**
     * Order matters here. inject must run before initView touches the views, and its watchers are
     * already live when initView prefills the old number, which sets oldNumValid in replace mode.
     * getImgToken then locks the inputs again while the image loads.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bind_phone, null, false);
        ButterKnife.inject(this, root);
        mContext = getActivity();

        initView();
        enableWidget();
        updateConfirmBtn();
        getImgToken();//获取图形验证码的token
        return root;
    }

    /**
     * Holds the current number in replace mode, and bindConfirm compares the new number against
     * it; it stays null in bind mode.
     */
    private String mOldPhone;

    /**
     * Picks the mode from UserHelper: a Weixin login without a phone gets the bind layout, and an
     * existing phone gets the replace layout with the old number prefilled. initTimer runs first
     * in every case, so a countdown left over from a recent send resumes.
     */
    private void initView() {
        if (!UserHelper.getInstance(mContext).isLogin()) {
        }
        if (!UserHelper.getInstance(mContext).hasWeixin()
                && !UserHelper.getInstance(mContext).hasUserInfo()) {
        }
        initTimer();
        if (UserHelper.getInstance(mContext).hasWeixin()
                && !UserHelper.getInstance(mContext).hasPhone()) {
            initBindView();
            isBindPhone = true;
        }

        if (UserHelper.getInstance(mContext).hasPhone()) {
            initResetView();
            isBindPhone = false;

            mOldPhone = UserHelper.getInstance(mContext).getUser().getPhone();
            mEtOldNum.setText(mOldPhone);
        }
    }

    private void initTimer() {
        // The stored value is the time of the last SMS send in milliseconds, or 0 when no wait is
        // pending.
        lastVarifCodeTime = SharedPreferenceUtil.getLong(mContext, "key_bind_varif_time", 0L);
        // For example, a code sent 15 s ago gives 60 - 15 = 45, so a 45000 ms timer starts and the
        // link stays disabled. With a stored 0 the elapsed time is huge and the result negative,
        // so a full 60000 ms timer is built but not started.
        varifCodeTime = 60 - (System.currentTimeMillis() - lastVarifCodeTime) / 1000;
        long timerLeft = varifCodeTime <= 0 ? 60000 : varifCodeTime * 1000;
        mCountDownTimer = new CountDownTimer(timerLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mTvGetVerify != null) {
                    // Integer division shows whole seconds; for example, 59400 ms reads as 59s.
                    mTvGetVerify.setText("重新获取" + "(" + millisUntilFinished / 1000 + "s)");
                }
            }

            @Override
            public void onFinish() {
                // Clearing the stored time and calling initTimer again replaces this finished
                // timer with an unstarted 60-second one, which sendSmsCaptcha starts on the next
                // send. The null checks skip all of this once the views are gone.
                if (mTvGetVerify != null && mContext != null) {
                    mTvGetVerify.setText("获取验证码");
                    mTvGetVerify.setEnabled(true);
                    SharedPreferenceUtil.saveLong(mContext, "key_bind_varif_time", 0L);
                    initTimer();
                }
            }
        };

        if (varifCodeTime > 0) {
            mTvGetVerify.setEnabled(false);
            mCountDownTimer.start();
        }
    }


    private void initResetView() {
        mLlOldPhone.setVisibility(View.VISIBLE);
        mEtNewNum.setHint("请输入新手机号");
        mTvBindTip.setText(R.string.replace_phone_tip);
        mTvBindTip.setTextColor(getResources().getColor(R.color.bind_phone_red));
        mBtnConfirm.setText("替换");
    }

    private void initBindView() {
        mLlOldPhone.setVisibility(View.GONE);
        mEtNewNum.setHint("请输入手机号");
        mTvBindTip.setText(R.string.bind_phone_tip);
        mTvBindTip.setTextColor(getResources().getColor(R.color.bind_phone_tip));
        mBtnConfirm.setText("绑定");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing keeps late responses from touching views after they are gone; while the
        // screen is only paused, the requests run on and re-enable the widgets.
        cancelRequest();
        ButterKnife.reset(this);
        // Cancelling stops onTick from writing to the link. The stored send time is kept, so the
        // next initTimer resumes the remaining wait.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Like the other two watchers, this one only tracks whether the trimmed text is non-empty,
     * shows or hides its clear icon to match, and then re-evaluates the confirm button.
     */
    @OnTextChanged(R.id.et_verification_code)//监听验证码变化
    public void onVerificationTextChange(CharSequence s) {
        if (!TextUtils.isEmpty(s.toString().trim())) {
            codeValid = true;
            mIvClearVerify.setVisibility(View.VISIBLE);
        } else {
            codeValid = false;
            mIvClearVerify.setVisibility(View.GONE);
        }
        updateConfirmBtn();
    }

    @OnTextChanged(R.id.et_old_num)//监听旧手机号变化
    public void onOldNumTextChange(CharSequence s) {
        if (!TextUtils.isEmpty(s.toString().trim())) {
            oldNumValid = true;
        } else {
            oldNumValid = false;
        }
        updateConfirmBtn();
    }

    @OnTextChanged(R.id.et_new_num)//监听新手机号变化
    public void onNewNumTextChange(CharSequence s) {
        if (!TextUtils.isEmpty(s.toString().trim())) {
            newNumValid = true;
            mIvClearPhone.setVisibility(View.VISIBLE);
        } else {
            newNumValid = false;
            mIvClearPhone.setVisibility(View.GONE);
        }
        updateConfirmBtn();
    }

    /**
     * Bind mode needs a new number and a code, and replace mode also needs the old number. The
     * image captcha is not part of this check because it is only used when requesting the SMS.
     */
    public void updateConfirmBtn() {
        if (isBindPhone) {
            if (newNumValid && codeValid) {
                mBtnConfirm.setEnabled(true);
            } else {
                mBtnConfirm.setEnabled(false);
            }
        } else {
            if (oldNumValid && newNumValid && codeValid) {
                mBtnConfirm.setEnabled(true);
            } else {
                mBtnConfirm.setEnabled(false);
            }
        }
    }

    /**
     * Setting empty text fires onNewNumTextChange, which hides this icon and disables confirm.
     */
    @OnClick(R.id.iv_clear_phone)
    public void onClearPhoneClick() {
        mEtNewNum.setText("");
    }

    @OnClick(R.id.iv_clear_verify)
    public void onClearVerifyClick() {
        mEtVerifyCode.setText("");
    }

    @OnClick(R.id.iv_captcha)
    public void onIvCaptchaClick() {
        getImgToken();
    }

    /**
     * Pairs with enableWidget. The old-number field, the confirm button and the get-code link are
     * left unchanged, and the progress bar shows while a request runs.
     */
    private void disableWidget() {
        mIvClearVerify.setEnabled(false);
        mIvClearPhone.setEnabled(false);
        mIvClearOldPhone.setEnabled(false);
        mEtVerifyCode.setEnabled(false);
        mEtNewNum.setEnabled(false);
        mPbLoading.setVisibility(View.VISIBLE);
        mEtImgCaptcha.setEnabled(false);
        mIvCaptcha.setEnabled(false);
    }

    private void enableWidget() {
        mIvClearVerify.setEnabled(true);
        mIvClearPhone.setEnabled(true);
        mIvClearOldPhone.setEnabled(true);
        mEtNewNum.setEnabled(true);
        mEtVerifyCode.setEnabled(true);
        mPbLoading.setVisibility(View.GONE);
        mEtImgCaptcha.setEnabled(true);
        mIvCaptcha.setEnabled(true);
    }

    @OnClick(R.id.tv_get_verification_code)//获取验证码
    public void onGetVerificationCodeClick() {
        sendSmsCaptcha();
    }

    @OnClick(R.id.btn_confirm)//点击确定按钮
    public void onConfirmClick() {
        bindConfirm();
    }

    Subscription verifyCodeSubscription;
    Subscription resetSubscription;

    /**
     * 确定绑定手机号,需要区分绑定还是重置
     *
     */
    private void bindConfirm() {
        // The checks run in order and stop at the first failure: network, empty new number
        // (wording depends on mode), empty code, and in replace mode a trimmed new number equal to
        // the old one. The inputs are locked and the request sent only when all of them pass.
        if (!NetworkUtil.isNetworkConnected(mContext)) {//判断网络不可连接
            ToastUtil.getInstance().showToast("无法连接网络,请检查当前网络设置");
        } else if (TextUtils.isEmpty(mEtNewNum.getText().toString().trim())) {//新手机号为空校验
            if (isBindPhone) {
                ToastUtil.getInstance().showToast("请输入手机号");//绑定
            } else {
                ToastUtil.getInstance().showToast("请输入新手机号");//重置
            }
        } else if (TextUtils.isEmpty(mEtVerifyCode.getText().toString().trim())) {//验证码为空
            ToastUtil.getInstance().showToast("请输入验证码");
        } else if (!isBindPhone && TextUtils.equals(mEtNewNum.getText().toString().trim(), mOldPhone)) {
            ToastUtil.getInstance().showToast("请输入一个新的手机号");
        } else {
            //信息校验通过,可以发送绑定请求
            disableWidget();
            bindPhone();
        }
    }

    private Subscription mBindPhoneSub;

    /**
     * 绑定手机号,与验证码
     */
    private void bindPhone() {
        // The reply's message is shown whatever its code. Code 1 with user data logs the user in,
        // posts a LoginEvent on the bus, and removes the stored send time so no countdown resumes
        // later; it then finishes the hosting activity. An error re-enables the inputs and clears
        // the code field.
        Observer<QHUserResult<UserInfo>> subscriber = new Observer<QHUserResult<UserInfo>>() {
            @Override
            public void onCompleted() {
                enableWidget();
            }

            @Override
            public void onError(Throwable e) {
                if (BindPhoneFragment.this != null) {
                    enableWidget();
                    mEtVerifyCode.setText("");
                    ToastUtil.getInstance().showToast("绑定失败");
                    Log.e(TAG, "onError: " + e.getMessage());
                }
            }

            @Override
            public void onNext(QHUserResult<UserInfo> result) {
                if (mContext != null) {
                    enableWidget();
                    ToastUtil.getInstance().showToast(result.msg);
                    if (result.code == 1 && result.data != null) {
                        LoginActivity.loginSuccess(mContext, result.data);
                        BusProvider.getInstance().post(new Event.LoginEvent(true));
                        if(Util.isShowChat(getActivity())){
                            Util.getChatConfig(getActivity());
                        }
                        SharedPreferenceUtil.removeKey(mContext, "key_bind_varif_time");
                        ((Activity) mContext).finish();
                    }
                }
            }
        };

        // The request carries the Weixin union id, the trimmed number and code, and mSmsToken from
        // the last successful SMS send. Results arrive on the main thread so the observer can
        // update views.
        mBindPhoneSub = ApiFactory.getQHUserCenterApi()
                .bindPhone(UserHelper.getInstance(mContext).getWeixin().getUnionid(),
                        mEtNewNum.getText().toString().trim(),
                        mEtVerifyCode.getText().toString().trim(), mSmsToken, Server.YG.serverId + "",
                        Util.getReferer(getActivity()) + "", Util.getSid(getActivity()) + "",
                        UserHelper.getInstance(mContext).getUserInfo().getBrokerCode())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private Subscription mImgTokenSub;

    /**
     * 获取图形验证码的token
     */
    private void getImgToken() {
        // The inputs stay locked until the token call completes or fails. On code 1 the new token
        // replaces mImgToken, and a fixed 100x40 image URL built from it is loaded by Picasso into
        // mIvCaptcha. A later SMS request sends this same token along with the typed answer.
        if (!NetworkUtil.isNetworkConnected(mContext)) {//判断网络不可连接
            ToastUtil.getInstance().showToast("无法连接网络,请检查当前网络设置");
        } else {
            disableWidget();
            Observer<SmsTokenResult> subscriber = new Observer<SmsTokenResult>() {
                @Override
                public void onCompleted() {

                    enableWidget();
                }

                @Override
                public void onError(Throwable e) {
                    enableWidget();
                    ToastUtil.getInstance().showToast("获取图片验证码失败");
                    Log.e(TAG, "onError: " + e.getMessage());
                }

                @Override
                public void onNext(SmsTokenResult result) {
                    if (result.getCode() == 1) {
                        mImgToken = result.getToken();
                        String url = ServerDomain.get(ServerDomainType.GO_SMS_SERVER)
                                + "api/1/android/captcha?activityId=" + Util.getSid(getActivity())
                                + "&reffer=" + Util.getReferer(getActivity())
                                + "&width=100"
                                + "&height=40"
                                + "&token=" + mImgToken;
                        Picasso.with(mContext).load(url).into(mIvCaptcha);
                    } else {
                        ToastUtil.getInstance().showToast(result.getMsg());
                    }
                }
            };

            mImgTokenSub = ApiFactory.getSmsServerApi()
                    .getImgToken(Util.getReferer(getActivity()) + "", Util.getSid(getActivity()) + "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    private Subscription mImgCaptchaSub;

    /**
     * 更新图形验证码
     */
    private void getImgCaptcha(String token) {
        // Requests a 100x40 captcha for the given token, and on code 1 reloads the image from a
        // URL built with the current mImgToken.
        if (!NetworkUtil.isNetworkConnected(mContext)) {//判断网络不可连接
            ToastUtil.getInstance().showToast("无法连接网络,请检查当前网络设置");
        } else {
            disableWidget();
            Observer<SmsTokenResult> subscriber = new Observer<SmsTokenResult>() {
                @Override
                public void onCompleted() {

                    enableWidget();
                }

                @Override
                public void onError(Throwable e) {
                    enableWidget();
                    ToastUtil.getInstance().showToast("获取图片验证码失败");
                    Log.e(TAG, "onError: " + e.getMessage());
                }

                @Override
                public void onNext(SmsTokenResult result) {
                    if (result.getCode() == 1) {
                        String url = ServerDomain.get(ServerDomainType.GO_SMS_SERVER)
                                + "api/1/android/captcha?activityId=" + Util.getSid(getActivity())
                                + "&reffer=" + Util.getReferer(getActivity())
                                + "&width=100"
                                + "&height=40"
                                + "&token=" + mImgToken;
                        Picasso.with(mContext).load(url).into(mIvCaptcha);
                    } else {
                        ToastUtil.getInstance().showToast(result.getMsg());
                    }
                }
            };

            mImgCaptchaSub = ApiFactory.getSmsServerApi()
                    .getImgCaptcha(Util.getReferer(getActivity()) + "", Util.getSid(getActivity()) + "", 100, 40, token)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    private Subscription mSendSmsCaptchaSub;

    /**
     * 发送短信验证码
     */
    private void sendSmsCaptcha() {
        // Only the new number and the image-captcha answer are required here; the old number is
        // not checked.
        if (!NetworkUtil.isNetworkConnected(mContext)) {//判断网络不可连接
            ToastUtil.getInstance().showToast("无法连接网络,请检查当前网络设置");
        } else if (TextUtils.isEmpty(mEtNewNum.getText().toString().trim())) {
            ToastUtil.getInstance().showToast("请输入手机号");
        } else if (TextUtils.isEmpty(mEtImgCaptcha.getText().toString().trim())) {
            ToastUtil.getInstance().showToast("请输入图片验证码");
        } else {
            // The send time is saved and the countdown started before the request goes out. If the
            // screen is reopened mid-request, initTimer still resumes the wait.
            SharedPreferenceUtil.saveLong(mContext, "key_bind_varif_time", System.currentTimeMillis());
            mCountDownTimer.start();
            disableWidget();
            mTvGetVerify.setEnabled(false);
            Observer<SmsTokenResult> subscriber = new Observer<SmsTokenResult>() {
                @Override
                public void onCompleted() {
                    enableWidget();
                }

                @Override
                public void onError(Throwable e) {
                    //发送失败时停止倒计时,恢复获取验证码按钮
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    // Zeroing the stored time stops initTimer from resuming a countdown for a send
                    // that failed.
                    SharedPreferenceUtil.saveLong(mContext, "key_bind_varif_time", 0L);
                    enableWidget();
                    mTvGetVerify.setText("获取验证码");
                    mTvGetVerify.setEnabled(true);
                    Log.e(TAG, "onError: " + e.getMessage());
                }

                @Override
                public void onNext(SmsTokenResult result) {
                    if (mContext != null) {
                        enableWidget();
                        // A reply with a code other than 1 shows its reason but leaves the
                        // countdown running, so the link stays disabled until the countdown ends.
                        if (result.getCode() == 1) {
                            mSmsToken = result.getToken();
                            ToastUtil.getInstance().showToast(mContext.getString(R.string.varif_code_send));
                        } else {
                            ToastUtil.getInstance().showToast(result.getReason());
                        }
                    }
                }
            };
            mSendSmsCaptchaSub = ApiFactory.getSmsServerApi().sendSmsCaptcha(Util.getReferer(getActivity()) + "",
                    Util.getSid(getActivity()) + "", mEtNewNum.getText().toString().trim(),
                    mImgToken, mEtImgCaptcha.getText().toString().trim(), "qhyzm")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }


    /**
     * Unsubscribes each request field that is not null. onDestroyView calls it before ButterKnife
     * clears the view fields.
     */
    public void cancelRequest() {
        if (verifyCodeSubscription != null) {
            verifyCodeSubscription.unsubscribe();
        }
        if (resetSubscription != null) {
            resetSubscription.unsubscribe();
        }
        if (mImgTokenSub != null) {
            mImgTokenSub.unsubscribe();
        }
        if (mImgCaptchaSub != null) {
            mImgCaptchaSub.unsubscribe();
        }
        if (mSendSmsCaptchaSub != null) {
            mSendSmsCaptchaSub.unsubscribe();
        }
        if (mBindPhoneSub != null) {
            mBindPhoneSub.unsubscribe();
        }
    }
}
