/*
 * Binds the views of an order row, from its direction icon through to its cancel button, into
 * DelegationQueryAdapter's holder by id, and reset clears each field that inject set.
 */
package com.dx168.efsmobile.trade.order.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

// Generated code from Butter Knife. Do not modify!
public class DelegationQueryAdapter$DelegationQueryViewHolder$$ViewInjector {
  /**
   * The cancel button is bound as a TextView, which matches QHCancelOrderRecycleAdapter finding it
   * by the same id and casting it the same way. Every lookup is required, so a row layout lacking
   * any of the eight ids fails the bind with that field named in the message.
   */
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.trade.order.adapter.DelegationQueryAdapter.DelegationQueryViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_icon_direction, "field 'directionImg'");
    target.directionImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'nameTv'");
    target.nameTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'timeTv'");
    target.timeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_operation, "field 'operationTv'");
    target.operationTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_delegate_price, "field 'delegatePriceTv'");
    target.delegatePriceTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_delegate_amount, "field 'delegateAmountTv'");
    target.delegateAmountTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_enableCancelAmount, "field 'enableCancelAmount'");
    target.enableCancelAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'cancelBtn'");
    target.cancelBtn = (TextView) view;
  }

  /**
   * Nulls the same eight fields in the order inject set them, leaving the views themselves
   * untouched.
   */
  public static void reset(com.dx168.efsmobile.trade.order.adapter.DelegationQueryAdapter.DelegationQueryViewHolder target) {
    target.directionImg = null;
    target.nameTv = null;
    target.timeTv = null;
    target.operationTv = null;
    target.delegatePriceTv = null;
    target.delegateAmountTv = null;
    target.enableCancelAmount = null;
    target.cancelBtn = null;
  }
}
