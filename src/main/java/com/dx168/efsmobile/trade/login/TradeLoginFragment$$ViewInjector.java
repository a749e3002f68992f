/*
 * Binds the trade login fragment's views and handlers. inject looks up each view by id in source
 * through finder and stores it in the matching field of target. It also attaches text watchers or
 * debounced click listeners that forward to the fragment's handler methods. reset nulls the stored
 * view fields.
 */
package com.dx168.efsmobile.trade.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;

public class TradeLoginFragment$$ViewInjector {
    /**
     * The quoted description names the field and method in the error findRequiredView raises when
     * that id is absent from source. inject must therefore run before the fragment touches any of
     * these fields.
     */
    public static void inject(ButterKnife.Finder finder, final TradeLoginFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_account, "field 'account' and method 'onAccountTextChange'");
        target.account = (EditText) view;
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onAccountTextChange(s);
            }
        });
        view = finder.findRequiredView(source, R.id.et_password, "field 'password' and method 'onPasswordTextChange'");
        target.password = (EditText) view;
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onPasswordTextChange(s);
            }
        });
        view = finder.findRequiredView(source, R.id.pb_loading, "field 'loading'");
        target.loading = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.btn_confirm, "field 'confirmBtn' and method 'onConfirmClick'");
        target.confirmBtn = (Button) view;
        // DebouncingOnClickListener ignores further taps until the main thread has run its
        // re-enable step. A quick double tap on confirm therefore calls onConfirmClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClick();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_clear, "field 'clearPhoneNumber' and method 'onClearPhoneNumberClick'");
        target.clearPhoneNumber = (ImageView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearPhoneNumberClick();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_clear_pwd, "field 'clearPwd' and method 'onClearPwdClick'");
        target.clearPwd = (ImageView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearPwdClick();
            }
        });
        // The register and call views are not stored in fields; only their listeners are bound.
        // reset has nothing of theirs to clear.
        finder.findRequiredView(source, R.id.tv_register, "method 'onRegisterClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onRegisterClick();
                    }
                });
        finder.findRequiredView(source, R.id.tv_call, "method 'call'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.call();
                    }
                });
    }

    /**
     * Only the field references are cleared here. The watchers and click listeners stay attached
     * to the views themselves.
     */
    public static void reset(TradeLoginFragment target) {
        target.account = null;
        target.password = null;
        target.loading = null;
        target.confirmBtn = null;
        target.clearPhoneNumber = null;
        target.clearPwd = null;
    }
}
