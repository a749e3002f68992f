/*
 * Binds BindPhoneFragment's annotated view fields and handlers to an inflated layout. inject finds
 * each view by id through the ButterKnife finder, casts it to the field's type, stores it on the
 * fragment, and attaches text watchers or click listeners that call back into the fragment. reset
 * nulls the same thirteen fields. The fragment's own code reads these fields, so inject has to run
 * before any of it, and reset after its view is torn down.
 */
package com.dx168.efsmobile.me;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;

public class BindPhoneFragment$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, so a layout without one of these ids fails here
   * instead of leaving a null field; the quoted text names the field and method for that failure.
   * A cast fails if the layout supplies a view of a different type.
   */
  public static void inject(ButterKnife.Finder finder, final BindPhoneFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_old_phone, "field 'mLlOldPhone'");
    target.mLlOldPhone = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.et_old_num, "field 'mEtOldNum' and method 'onOldNumTextChange'");
    target.mEtOldNum = (EditText) view;
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
      ) {
        target.onOldNumTextChange(p0);
      }
      @Override
      public void beforeTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
      ) {
      }
      @Override
      public void afterTextChanged(
          Editable p0
      ) {
      }
    });
    // This follows the old-number pattern: every edit of the new number re-runs the fragment's
    // check for that field and then re-evaluates the confirm button.
    view = finder.findRequiredView(source, R.id.et_new_num, "field 'mEtNewNum' and method 'onNewNumTextChange'");
    target.mEtNewNum = (EditText) view;
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
      ) {
        target.onNewNumTextChange(p0);
      }
      @Override
      public void beforeTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
      ) {
      }
      @Override
      public void afterTextChanged(
          Editable p0
      ) {
      }
    });
    view = finder.findRequiredView(source, R.id.et_verification_code, "field 'mEtVerifyCode' and method 'onVerificationTextChange'");
    target.mEtVerifyCode = (EditText) view;
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
      ) {
        target.onVerificationTextChange(p0);
      }
      @Override
      public void beforeTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
      ) {
      }
      @Override
      public void afterTextChanged(
          Editable p0
      ) {
      }
    });
    view = finder.findRequiredView(source, R.id.tv_get_verification_code, "field 'mTvGetVerify' and method 'onGetVerificationCodeClick'");
    target.mTvGetVerify = (TextView) view;
    // DebouncingOnClickListener collapses taps that arrive before the previous one has been
    // handled, so a quick double tap reaches onGetVerificationCodeClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onGetVerificationCodeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onConfirmClick'");
    target.mBtnConfirm = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onConfirmClick();
        }
      });
    // The old-number clear icon is bound as a field only, with no click handler; the fragment only
    // toggles whether it is enabled.
    view = finder.findRequiredView(source, R.id.iv_clear_old_phone, "field 'mIvClearOldPhone'");
    target.mIvClearOldPhone = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_clear_phone, "field 'mIvClearPhone' and method 'onClearPhoneClick'");
    target.mIvClearPhone = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClearPhoneClick();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_clear_verify, "field 'mIvClearVerify' and method 'onClearVerifyClick'");
    target.mIvClearVerify = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClearVerifyClick();
        }
      });
    // The tip text, the progress bar and the image-captcha input are bound as fields only, with no
    // listeners.
    view = finder.findRequiredView(source, R.id.tv_bind_tip, "field 'mTvBindTip'");
    target.mTvBindTip = (TextView) view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'mPbLoading'");
    target.mPbLoading = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.et_img_captcha, "field 'mEtImgCaptcha'");
    target.mEtImgCaptcha = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_captcha, "field 'mIvCaptcha' and method 'onIvCaptchaClick'");
    target.mIvCaptcha = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onIvCaptchaClick();
        }
      });
  }

  /**
   * This only drops the fragment's references to the views. Listeners set by inject stay attached
   * to the views themselves, and any later fragment code that reads these fields sees null.
   */
  public static void reset(BindPhoneFragment target) {
    target.mLlOldPhone = null;
    target.mEtOldNum = null;
    target.mEtNewNum = null;
    target.mEtVerifyCode = null;
    target.mTvGetVerify = null;
    target.mBtnConfirm = null;
    target.mIvClearOldPhone = null;
    target.mIvClearPhone = null;
    target.mIvClearVerify = null;
    target.mTvBindTip = null;
    target.mPbLoading = null;
    target.mEtImgCaptcha = null;
    target.mIvCaptcha = null;
  }
}
