/*
 * Binds the four views of one account row to FutureAccountHolder fields. The holder's constructor
 * calls inject with the row view as source, and reset nulls the same four fields.
 */
package com.dx168.efsmobile.me.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

public class FutureAccountManageAdapter$FutureAccountHolder$$ViewInjector {
  /**
   * A missing id in the row layout makes the lookup fail with an error naming the field. No
   * listeners are attached here; the holder adds its own.
   */
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.me.adapter.FutureAccountManageAdapter.FutureAccountHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.trade_type, "field 'mTradeType'");
    target.mTradeType = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_trade_account, "field 'mTvTradeAccount'");
    target.mTvTradeAccount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn_modify_trade_pwd, "field 'mBtnModifyTradePwd'");
    target.mBtnModifyTradePwd = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.btn_modify_fund_pwd, "field 'mBtnModifyFundPwd'");
    target.mBtnModifyFundPwd = (android.widget.Button) view;
  }

  public static void reset(com.dx168.efsmobile.me.adapter.FutureAccountManageAdapter.FutureAccountHolder target) {
    target.mTradeType = null;
    target.mTvTradeAccount = null;
    target.mBtnModifyTradePwd = null;
    target.mBtnModifyFundPwd = null;
  }
}
