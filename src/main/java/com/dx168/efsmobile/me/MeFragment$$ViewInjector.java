/*
 * Binds the views of MeFragment's layout to its fields and routes their clicks to its handler
 * methods. inject looks up each required view by id in source through the given finder, casts it
 * to the field's type and stores it on the target. For views with a handler, inject also installs
 * a debouncing click listener that calls the matching no-argument method on the captured target.
 * reset undoes the field half by nulling each field inject assigned, so the two run in order,
 * inject then reset, for each view hierarchy.
 */
package com.dx168.efsmobile.me;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.me.widget.MeItemLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeFragment$$ViewInjector {
  /**
   * Every lookup is required: if an id is absent from source, the finder raises an error that
   * names the description string, so a layout missing any of these ids fails here rather than
   * later through a null field. The cast on each following line fails at runtime if the layout
   * declares a different widget type.
   */
  public static void inject(ButterKnife.Finder finder, final MeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'avatar' and method 'onChangeAvatar'");
    target.avatar = (CircleImageView) view;
    // The listener captures target, so a click that arrives after reset still calls the fragment
    // method. DebouncingOnClickListener drops further clicks that arrive before the first one has
    // been processed, so a quick double tap runs the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onChangeAvatar();
        }
      });
    // This is a field-only binding, so the progress bar gets no listener.
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'loading'");
    target.loading = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.ll_login_register, "field 'loginRegisterLayout'");
    target.loginRegisterLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'nickname' and method 'onChangeNickname'");
    target.nickname = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onChangeNickname();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'phoneNum'");
    target.phoneNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.toolbar_right_text_action, "field 'toolbarRightTextAction' and method 'onRightActionClick'");
    target.toolbarRightTextAction = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRightActionClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_about, "field 'aboutLayout' and method 'onAboutClick'");
    target.aboutLayout = (MeItemLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAboutClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'onLogout'");
    target.btnLogout = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLogout();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_changeHost, "field 'rlChangeHost' and method 'changeHost'");
    target.rlChangeHost = (MeItemLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changeHost();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_bind_phone, "field 'mRlBindPhone' and method 'onBindPhoneClick'");
    target.mRlBindPhone = (MeItemLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBindPhoneClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onRegisterClick'");
    target.tvRegister = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRegisterClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_future_account, "field 'rlFutureAccount' and method 'onFutureAccountClick'");
    target.rlFutureAccount = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFutureAccountClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_open_account, "field 'btnOpenAccount' and method 'onOpenAccountClick'");
    target.btnOpenAccount = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onOpenAccountClick();
        }
      });
    // The login, feedback and update views are bound only to handlers, so no field is assigned for
    // them and reset has nothing to clear.
    view = finder.findRequiredView(source, R.id.tv_login, "method 'onLoginClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLoginClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_feedback, "method 'onFeedbackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFeedbackClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_update, "method 'onUpdateClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onUpdateClick();
        }
      });
  }

  /**
   * Nulls the thirteen fields that inject assigned, so the fragment no longer references the old
   * views. The click listeners that inject set stay attached to those views.
   */
  public static void reset(MeFragment target) {
    target.avatar = null;
    target.loading = null;
    target.loginRegisterLayout = null;
    target.nickname = null;
    target.phoneNum = null;
    target.toolbarRightTextAction = null;
    target.aboutLayout = null;
    target.btnLogout = null;
    target.rlChangeHost = null;
    target.mRlBindPhone = null;
    target.tvRegister = null;
    target.rlFutureAccount = null;
    target.btnOpenAccount = null;
  }
}
