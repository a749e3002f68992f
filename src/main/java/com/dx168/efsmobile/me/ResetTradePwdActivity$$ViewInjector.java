/*
 * Binds the views of the trade-password reset screen to fields of ResetTradePwdActivity and wires
 * its callbacks. It uses the same ids and callback names as the fund-password binder. inject looks
 * up each view within source, casts it, and attaches watchers or debounced click listeners that
 * call back into the activity; reset clears the stored references. The layout must already be in
 * source when inject runs, and the activity may use these fields only after that.
 */
package com.dx168.efsmobile.me;

import android.view.View;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

public class ResetTradePwdActivity$$ViewInjector {
  /**
   * A missing id or a view of the wrong type throws here. Because fields are assigned in order, an
   * error partway through leaves the earlier fields set and the later ones null.
   */
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.me.ResetTradePwdActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_toolbar, "field 'mCommonToolbar'");
    target.mCommonToolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.view_reset_pwd_step_1, "field 'mLlStep1'");
    target.mLlStep1 = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.view_reset_pwd_step_2, "field 'mLlStep2'");
    target.mLlStep2 = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.et_old_password, "field 'mEtOldPwd' and method 'onOldPwdChange'");
    target.mEtOldPwd = (android.widget.EditText) view;
    ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      @Override public void onTextChanged(
          CharSequence s, int start, int before, int count) {
        target.onOldPwdChange(s);
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }
      @Override public void afterTextChanged(android.text.Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.iv_old_pwd_clear, "field 'mIvOldPwdClear' and method 'onOldPwdClearClick'");
    target.mIvOldPwdClear = (android.widget.ImageView) view;
    // The click is debounced, so rapid repeat taps on the clear icon reach onOldPwdClearClick only
    // once until the first is handled.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onOldPwdClearClick();
        }
      });
    view = finder.findRequiredView(source, R.id.et_new_password, "field 'mEtNewPwd' and method 'onNewPwdChange'");
    target.mEtNewPwd = (android.widget.EditText) view;
    ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      @Override public void onTextChanged(
          CharSequence s, int start, int before, int count) {
        target.onNewPwdChange(s);
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }
      @Override public void afterTextChanged(android.text.Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.iv_new_pwd_clear, "field 'mIvNewPwdClear' and method 'onNewPwdClearClick'");
    target.mIvNewPwdClear = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onNewPwdClearClick();
        }
      });
    // The confirmation input reports every change to onNewAgainPwdChange. Any comparison with the
    // new-password text is left to the activity.
    view = finder.findRequiredView(source, R.id.et_new_again_password, "field 'mEtNewAgainPwd' and method 'onNewAgainPwdChange'");
    target.mEtNewAgainPwd = (android.widget.EditText) view;
    ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      @Override public void onTextChanged(
          CharSequence s, int start, int before, int count) {
        target.onNewAgainPwdChange(s);
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }
      @Override public void afterTextChanged(android.text.Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.iv_new_again_pwd_clear, "field 'mIvNewAgainPwdClear' and method 'onNewAgainPwdClearClick'");
    target.mIvNewAgainPwdClear = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onNewAgainPwdClearClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onNextClick'");
    target.mBtnNext = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onNextClick();
        }
      });
    // Only the click is bound for the finish button; with no field behind it, reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.btn_finish, "method 'onFinishClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onFinishClick();
        }
      });
  }

  /**
   * Clears the ten view fields and leaves the views and their listeners untouched. After this
   * call, any handler that reads these fields sees null.
   */
  public static void reset(com.dx168.efsmobile.me.ResetTradePwdActivity target) {
    target.mCommonToolbar = null;
    target.mLlStep1 = null;
    target.mLlStep2 = null;
    target.mEtOldPwd = null;
    target.mIvOldPwdClear = null;
    target.mEtNewPwd = null;
    target.mIvNewPwdClear = null;
    target.mEtNewAgainPwd = null;
    target.mIvNewAgainPwdClear = null;
    target.mBtnNext = null;
  }
}
