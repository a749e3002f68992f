/*
 * Binds OrderQueryActivity's six view fields to views found by id in source, and clears them
 * again. inject uses findRequiredView for each id, so a missing id fails with the quoted field
 * description instead of leaving a null field. reset nulls the same six fields, so the two methods
 * must list the same fields.
 */
package com.dx168.efsmobile.trade.order;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

public class OrderQueryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.trade.order.OrderQueryActivity target, Object source) {
    View view;
    // commonStatusBar is kept as a plain View, so no cast is applied, unlike the other five
    // fields.
    view = finder.findRequiredView(source, R.id.common_status_bar, "field 'commonStatusBar'");
    target.commonStatusBar = view;
    view = finder.findRequiredView(source, R.id.common_toolbar_title, "field 'commonToolbarTitle'");
    target.commonToolbarTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.common_toolbar_right_text_action, "field 'commonToolbarRightTextAction'");
    target.commonToolbarRightTextAction = (TextView) view;
    view = finder.findRequiredView(source, R.id.common_toolbar_right_action_container, "field 'commonToolbarRightActionContainer'");
    target.commonToolbarRightActionContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.common_toolbar, "field 'commonToolbar'");
    target.commonToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.rl_fragment_content, "field 'rlFragmentContent'");
    target.rlFragmentContent = (RelativeLayout) view;
  }

  /**
   * Each field assigned by inject is set to null here.
   */
  public static void reset(com.dx168.efsmobile.trade.order.OrderQueryActivity target) {
    target.commonStatusBar = null;
    target.commonToolbarTitle = null;
    target.commonToolbarRightTextAction = null;
    target.commonToolbarRightActionContainer = null;
    target.commonToolbar = null;
    target.rlFragmentContent = null;
  }
}
