/*
 * Binds LoginActivity's login layout to its fields and hooks up its listeners: two text watchers
 * forward each edit of the account and password fields, and eight debounced click listeners call
 * the matching handler on the activity. inject must run after the layout exists, since every
 * lookup is required. reset nulls all sixteen fields set in inject but removes no watcher or
 * listener from the views.
 */
package com.dx168.efsmobile.me;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.dx168.efsmobile.me.LoginActivity target, Object source) {
    View view;
    // Each lookup throws when the id is not found in source, naming the field in the string, and
    // each cast assumes the element's type; the order of lookups only decides which missing view
    // is reported first.
    view = finder.findRequiredView(source, R.id.common_toolbar_right_text_action, "field 'tvOpenAccount'");
    target.tvOpenAccount = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_account, "field 'account' and method 'onAccountTextChange'");
    target.account = (EditText) view;
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void onTextChanged(
          CharSequence p0, int p1, int p2, int p3
        ) {
          // Only onTextChanged forwards anything, passing the current text; the start, before and
          // count arguments are dropped, and the other two callbacks do nothing.
          target.onAccountTextChange(p0);
        }

        @Override
        public void beforeTextChanged(
          CharSequence p0, int p1, int p2, int p3
        ) {
        }

        @Override
        public void afterTextChanged(
          Editable p0
        ) {
        }
      });
    view = finder.findRequiredView(source, R.id.et_password, "field 'passwordET' and method 'onPasswordTextChange'");
    target.passwordET = (EditText) view;
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void onTextChanged(
          CharSequence p0, int p1, int p2, int p3
        ) {
          // Works like the account watcher: each edit hands the whole current password text to
          // onPasswordTextChange.
          target.onPasswordTextChange(p0);
        }

        @Override
        public void beforeTextChanged(
          CharSequence p0, int p1, int p2, int p3
        ) {
        }

        @Override
        public void afterTextChanged(
          Editable p0
        ) {
        }
      });
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'loading'");
    target.loading = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.tv_reset_password, "field 'resetPassword' and method 'onResetPasswordClick'");
    target.resetPassword = (TextView) view;
    // Debounced click: a second tap that arrives before the first has been handled is dropped, so
    // onResetPasswordClick runs once per quick burst; the other click bindings below work the same
    // way.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onResetPasswordClick();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_clear_account, "field 'clearPhoneNumber' and method 'onClearPhoneNumberClick'");
    target.clearPhoneNumber = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClearPhoneNumberClick();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_clear_pd, "field 'clearPassword' and method 'onClearPasswordClick'");
    target.clearPassword = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClearPasswordClick();
        }
      });
    // This layout only gets a field; no listener is set on it.
    view = finder.findRequiredView(source, R.id.ll_wx_login, "field 'mLlWxLogin'");
    target.mLlWxLogin = (LinearLayout) view;
    // The button calls onWechatLoginClick, the image further down onIvWxClick. These two WeChat
    // entries run separate handlers.
    view = finder.findRequiredView(source, R.id.btn_wechat_login, "field 'btnWxLogin' and method 'onWechatLoginClick'");
    target.btnWxLogin = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onWechatLoginClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_just_look, "field 'btnJustLook' and method 'onJustLookClicked'");
    target.btnJustLook = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onJustLookClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_wx_login, "field 'ivWxLogin' and method 'onIvWxClick'");
    target.ivWxLogin = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onIvWxClick();
        }
      });
    // rlAccount and rlPassword are bound for the activity's own use, with no listener attached
    // here.
    view = finder.findRequiredView(source, R.id.rl_account, "field 'rlAccount'");
    target.rlAccount = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_password, "field 'rlPassword'");
    target.rlPassword = (RelativeLayout) view;
    // onConfirmClick receives no view argument, so the handler reads the typed account and
    // password from the bound fields if it needs them.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'confirmBtn' and method 'onConfirmClick'");
    target.confirmBtn = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onConfirmClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tvRegisterNow' and method 'onRegisterClick'");
    target.tvRegisterNow = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRegisterClick();
        }
      });
    // The toolbar is looked up last and gets no listener here.
    view = finder.findRequiredView(source, R.id.common_toolbar, "field 'mCommonToolbar'");
    target.mCommonToolbar = (Toolbar) view;
  }

  public static void reset(com.dx168.efsmobile.me.LoginActivity target) {
    // Clears the fields only; the views keep their watchers and click listeners, and those still
    // refer to target.
    target.tvOpenAccount = null;
    target.account = null;
    target.passwordET = null;
    target.loading = null;
    target.resetPassword = null;
    target.clearPhoneNumber = null;
    target.clearPassword = null;
    target.mLlWxLogin = null;
    target.btnWxLogin = null;
    target.btnJustLook = null;
    target.ivWxLogin = null;
    target.rlAccount = null;
    target.rlPassword = null;
    target.confirmBtn = null;
    target.tvRegisterNow = null;
    target.mCommonToolbar = null;
  }
}
