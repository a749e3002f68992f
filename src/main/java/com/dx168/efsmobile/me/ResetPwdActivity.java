/*
 * Runs a two-step password change shared by its subclasses, which only supply modify. Step one
 * takes the old password, and Next, enabled only while that field is non-empty, shows step two.
 * Step two takes the new password twice; Finish checks it is non-empty and matches, sends the user
 * to the trade login screen if not signed in, and otherwise subscribes to modify with the
 * logged-in account. Success finishes the screen; an error shows its message, clears the old
 * password and goes back to step one.
 */
package com.dx168.efsmobile.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.model.Result;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The two steps of a trade-server password change (ResetTradePwdActivity, ResetFundPwdActivity):
 * the old password, then the new one twice. The change needs the trade login.
 */
abstract class ResetPwdActivity extends BaseActivity {
    @InjectView(R.id.common_toolbar)
    Toolbar mCommonToolbar;
    @InjectView(R.id.view_reset_pwd_step_1)
    LinearLayout mLlStep1;
    @InjectView(R.id.view_reset_pwd_step_2)
    LinearLayout mLlStep2;
    @InjectView(R.id.et_old_password)
    EditText mEtOldPwd;
    @InjectView(R.id.iv_old_pwd_clear)
    ImageView mIvOldPwdClear;
    @InjectView(R.id.et_new_password)
    EditText mEtNewPwd;
    @InjectView(R.id.iv_new_pwd_clear)
    ImageView mIvNewPwdClear;
    @InjectView(R.id.et_new_again_password)
    EditText mEtNewAgainPwd;
    @InjectView(R.id.iv_new_again_pwd_clear)
    ImageView mIvNewAgainPwdClear;
    @InjectView(R.id.btn_next)
    Button mBtnNext;

    /**
     * The change request of the signed-in trading account.
     */
    abstract Observable<Result> modify(String account, String oldPwd, String newPwd);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        // Starts disabled because only a change to the old password field updates Next.
        mBtnNext.setEnabled(false);
    }

    private static void clearIcon(ImageView icon, CharSequence s) {
        icon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @OnTextChanged(R.id.et_old_password)
    void onOldPwdChange(CharSequence s) {
        clearIcon(mIvOldPwdClear, s);
        mBtnNext.setEnabled(s.length() > 0);
    }

    @OnTextChanged(R.id.et_new_password)
    void onNewPwdChange(CharSequence s) {
        clearIcon(mIvNewPwdClear, s);
    }

    @OnTextChanged(R.id.et_new_again_password)
    void onNewAgainPwdChange(CharSequence s) {
        clearIcon(mIvNewAgainPwdClear, s);
    }

    @OnClick(R.id.iv_old_pwd_clear)
    void onOldPwdClearClick() {
        mEtOldPwd.setText("");
    }

    @OnClick(R.id.iv_new_pwd_clear)
    void onNewPwdClearClick() {
        mEtNewPwd.setText("");
    }

    @OnClick(R.id.iv_new_again_pwd_clear)
    void onNewAgainPwdClearClick() {
        mEtNewAgainPwd.setText("");
    }

    @OnClick(R.id.btn_next)
    void onNextClick() {
        // The old password is not checked here; the server sees it only at the final step.
        showStep(2);
    }

    private void showStep(int step) {
        mLlStep1.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        mLlStep2.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.btn_finish)
    void onFinishClick() {
        String newPwd = mEtNewPwd.getText().toString();
        // Checks run in order: empty, mismatch, trade login; "abc" against "abd" stops at the
        // mismatch before any login check.
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.getInstance().showToast("请输入新密码");
        } else if (!newPwd.equals(mEtNewAgainPwd.getText().toString())) {
            ToastUtil.getInstance().showToast("两次输入的新密码不一致");
        } else if (!TradeHelper.isTradeLogin()) {
            // The typed passwords stay, so Finish must be tapped again after signing in.
            startActivity(new Intent(this, TradeLoginActivity.class));
        } else {
            modify(TradeHelper.getLoginAccount(this), mEtOldPwd.getText().toString(), newPwd)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        ToastUtil.getInstance().showToast("密码修改成功");
                        finish();
                    }, e -> {
                        ToastUtil.getInstance().showToast(e.getMessage());
                        // Clearing the old password fires onOldPwdChange, which disables Next
                        // until it is typed again; the new passwords are kept.
                        mEtOldPwd.setText("");
                        showStep(1);
                    });
        }
    }
}
