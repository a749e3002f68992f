/*
 * Binds the holding fragment's layout views to its fields and wires its two click handlers. inject
 * looks up each id in source through the finder, casts the view to its field's type and stores it.
 * The transfer button and the money row get listeners that call the fragment's handler methods.
 * reset clears every field that inject set, so the fragment drops its view references when its
 * view goes away.
 */
package com.dx168.efsmobile.trade.holding;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cmad.swipe.SwipeRefreshLayout;
import com.dx168.efsmobile.R;

import ru.vang.progressswitcher.ProgressWidget;

// Generated code from Butter Knife. Do not modify!
public class QHHoldingFragment$$ViewInjector {
  /**
   * Each findRequiredView call fails with the quoted description when the id is missing from
   * source. A view whose type differs from its field fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.trade.holding.QHHoldingFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.cl_content, "field 'coordinatorLayout'");
    target.coordinatorLayout = (CoordinatorLayout) view;
    view = finder.findRequiredView(source, R.id.appBarLayout, "field 'appBarLayout'");
    target.appBarLayout = (AppBarLayout) view;
    view = finder.findRequiredView(source, R.id.progress_widget, "field 'progressWidget'");
    target.progressWidget = (ProgressWidget) view;
    view = finder.findRequiredView(source, R.id.rv_qh_list, "field 'liquidationList'");
    target.liquidationList = (RecyclerView) view;
    // The button is stored and also gets a listener. DebouncingOnClickListener ignores a click
    // that comes right after one it has already passed on, so a double tap starts one transfer
    // screen.
    view = finder.findRequiredView(source, R.id.btn_transfer_in, "field 'transferInBtn' and method 'onTransferClicked'");
    target.transferInBtn = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTransferClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_money_value, "field 'availableTv'");
    target.availableTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_profitLoss_value, "field 'profitLossTv'");
    target.profitLossTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_risk_value, "field 'riskValueTv'");
    target.riskValueTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_rights_value, "field 'rightsTv'");
    target.rightsTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.pb_center, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    // The money row is looked up only for its click handler and has no field, so reset has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.rl_money, "method 'onFundDetailClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFundDetailClick();
        }
      });
  }

  public static void reset(com.dx168.efsmobile.trade.holding.QHHoldingFragment target) {
    target.swipeRefreshLayout = null;
    target.coordinatorLayout = null;
    target.appBarLayout = null;
    target.progressWidget = null;
    target.liquidationList = null;
    target.transferInBtn = null;
    target.availableTv = null;
    target.profitLossTv = null;
    target.riskValueTv = null;
    target.rightsTv = null;
    target.progressBar = null;
  }
}
