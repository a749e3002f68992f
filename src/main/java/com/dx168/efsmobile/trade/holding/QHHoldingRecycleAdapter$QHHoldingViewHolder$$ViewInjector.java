/*
 * Binds every widget field of the holding row's view holder to its view in the inflated row, and
 * clears the fields again. inject looks up each id through the finder and casts the view to the
 * field's type. reset nulls the same fields. The holder's constructor calls ButterKnife.inject,
 * which reaches inject here, so every field is set before the adapter binds any data.
 */
package com.dx168.efsmobile.trade.holding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.widget.NumberSettingView;

import me.grantland.widget.AutofitTextView;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class QHHoldingRecycleAdapter$QHHoldingViewHolder$$ViewInjector {
  /**
   * Fills twenty-two fields, each from a required view. When an id is absent from source,
   * findRequiredView fails and its message names the quoted field. A layout that lacks any of
   * these ids therefore cannot be bound, and a view of another class fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final QHHoldingRecycleAdapter.QHHoldingViewHolder target, Object source) {
    View view;
    // The quoted text is used only to describe the field in the failure message. It does not
    // affect which view is found.
    view = finder.findRequiredView(source, R.id.ll_main_content, "field 'mainContentLl'");
    target.mainContentLl = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.img_liquidation_action, "field 'actionImg'");
    target.actionImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'nameTv'");
    target.nameTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_earn_value, "field 'earnTv'");
    target.earnTv = (AutofitTextView) view;
    view = finder.findRequiredView(source, R.id.tv_average_value, "field 'averageTv'");
    target.averageTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_count_value, "field 'countTv'");
    target.countTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_available_value, "field 'availableTv'");
    target.availableTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.nsv_liquidation_price, "field 'liquidationPriceNSV'");
    target.liquidationPriceNSV = (NumberSettingView) view;
    view = finder.findRequiredView(source, R.id.nsv_liquidation_count, "field 'liquidationCountNSV'");
    target.liquidationCountNSV = (NumberSettingView) view;
    view = finder.findRequiredView(source, R.id.tv_limitdown_value, "field 'limitDownTv'");
    target.limitDownTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_limitup_value, "field 'limitUpTv'");
    target.limitUpTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_liquidation_action, "field 'btnsLayout'");
    target.btnsLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.bt_liquidation_quick, "field 'liquidationQuickBtn'");
    target.liquidationQuickBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.bt_liquidation_detail, "field 'liquidationDetailBtn'");
    target.liquidationDetailBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.cb_sell_prior_today, "field 'liquidationPriorToday'");
    target.liquidationPriorToday = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.rg_actionType, "field 'liquidationActionRg'");
    target.liquidationActionRg = (RadioGroup) view;
    // These four ids carry a tv_ prefix but are cast to RadioButton. The adapter's cache uses
    // tv_all as its default selection.
    view = finder.findRequiredView(source, R.id.tv_all, "field 'allRb'");
    target.allRb = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.tv_half, "field 'halfRb'");
    target.halfRb = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.tv_oneThird, "field 'thirdRb'");
    target.thirdRb = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.tv_oneFouth, "field 'fourthRb'");
    target.fourthRb = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.btn_liquidation, "field 'liquidationBtn'");
    target.liquidationBtn = (Button) view;
    // The spacer is kept as a plain View, so there is no cast and any view class fits this id.
    view = finder.findRequiredView(source, R.id.sp_bottom, "field 'bottomSp'");
    target.bottomSp = view;
  }

  /**
   * Sets back to null each field that inject filled, in the same order, so the holder no longer
   * refers to the row's views.
   */
  public static void reset(QHHoldingRecycleAdapter.QHHoldingViewHolder target) {
    target.mainContentLl = null;
    target.actionImg = null;
    target.nameTv = null;
    target.earnTv = null;
    target.averageTv = null;
    target.countTv = null;
    target.availableTv = null;
    target.liquidationPriceNSV = null;
    target.liquidationCountNSV = null;
    target.limitDownTv = null;
    target.limitUpTv = null;
    target.btnsLayout = null;
    target.liquidationQuickBtn = null;
    target.liquidationDetailBtn = null;
    target.liquidationPriorToday = null;
    target.liquidationActionRg = null;
    target.allRb = null;
    target.halfRb = null;
    target.thirdRb = null;
    target.fourthRb = null;
    target.liquidationBtn = null;
    target.bottomSp = null;
  }
}
