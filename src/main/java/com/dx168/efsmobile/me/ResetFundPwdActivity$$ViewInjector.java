/*
 * Binds the views of the fund-password reset screen to fields of ResetFundPwdActivity and wires
 * its callbacks. inject finds each view by id inside source and casts it to its field's type. For
 * the three password inputs it attaches text watchers, and for the clear icons and buttons it
 * attaches click listeners, each forwarding to a method on the activity. reset later drops the
 * stored references. inject must run after the layout exists in source and before the activity
 * reads any of these fields.
 */
package com.dx168.efsmobile.me;

import android.view.View;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

public class ResetFundPwdActivity$$ViewInjector {
  /**
   * Each lookup fails with an error quoting the description string when the id is missing from
   * source, so a layout lacking any of these ids stops binding part-way. A cast throws if the
   * view's type differs from its field.
   */
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.me.ResetFundPwdActivity target, Object source) {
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
    // The debouncing listener drops repeat clicks that arrive before the earlier one is handled,
    // so a fast double tap calls onOldPwdClearClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onOldPwdClearClick();
        }
      });
    // Same pattern as the old-password input: each change hands the full text of the new-password
    // field to onNewPwdChange.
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
    // mBtnNext is kept as a field as well as wired, so the activity can change the button itself,
    // not just react to its clicks.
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
    // The finish button is bound only for its click; no field holds it, which is why reset has no
    // line for it.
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
   * Nulls every stored view reference so the activity keeps no views after teardown. Listeners
   * already attached to the views are left in place and still point at target.
   */
  public static void reset(com.dx168.efsmobile.me.ResetFundPwdActivity target) {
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
