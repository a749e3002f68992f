/*
 * Binds a TradeItemRecycleHolder's name label and container to the views with those ids under the
 * source, and reset clears both fields again.
 */
package com.dx168.efsmobile.trade.login.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

// Generated code from Butter Knife. Do not modify!
public class TradeItemRecycleAdapter$TradeItemRecycleHolder$$ViewInjector {
  /**
   * Each lookup is required, so a row layout without either id fails the bind, and a view of
   * another type fails its cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.trade.login.adapter.TradeItemRecycleAdapter.TradeItemRecycleHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_container, "field 'll_container'");
    target.ll_container = (LinearLayout) view;
  }

  public static void reset(com.dx168.efsmobile.trade.login.adapter.TradeItemRecycleAdapter.TradeItemRecycleHolder target) {
    target.tvName = null;
    target.ll_container = null;
  }
}
