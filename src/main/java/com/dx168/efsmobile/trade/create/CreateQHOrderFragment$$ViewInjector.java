/*
 * Binds the order-entry fragment's views to its fields. These are the category name, the price and
 * amount inputs with their limit hints, the lot shortcuts, the last price and volume, the best
 * sell and buy rows, the progress indicators and the chart container. inject runs once per created
 * view, and reset nulls every field so the fragment holds no views after its view is destroyed.
 */
package com.dx168.efsmobile.trade.create;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;

import com.dx168.efsmobile.trade.widget.AutoScaleTextView;
import com.dx168.efsmobile.trade.widget.NumberSettingView;
import me.grantland.widget.AutofitTextView;
import ru.vang.progressswitcher.ProgressWidget;

// Generated code from Butter Knife. Do not modify!
public class CreateQHOrderFragment$$ViewInjector {
  /**
   * Every lookup is required: a layout lacking one of these ids makes inject throw with the field
   * named in the message, and a view of another class fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.trade.create.CreateQHOrderFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_categoryName, "field 'categoryLayout'");
    target.categoryLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_categoryName, "field 'categoryNameTv'");
    target.categoryNameTv = (AutofitTextView) view;
    view = finder.findRequiredView(source, R.id.ns_price, "field 'priceEdit'");
    target.priceEdit = (NumberSettingView) view;
    // The lower and upper limit hints are found by these ids as they stand; each must be a
    // TextView in the layout or its cast fails.
    view = finder.findRequiredView(source, R.id.ll_left_price_hint_1, "field 'lowerLimitTv'");
    target.lowerLimitTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_left_price_hint_2, "field 'upperLimitTv'");
    target.upperLimitTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.ns_amount, "field 'amountEdit'");
    target.amountEdit = (NumberSettingView) view;
    // The chart container is both a field and a click target. Taps call onChartClicked, without
    // the view, through a debouncing listener that ignores rapid repeated taps.
    view = finder.findRequiredView(source, R.id.fl_chart_container, "field 'chartContainer' and method 'onChartClicked'");
    target.chartContainer = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onChartClicked();
        }
      });
    // The confirm button is bound as a field only; no click listener is attached to it here.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'confirmBtn'");
    target.confirmBtn = (Button) view;
    // The all, half, one-third and one-quarter shortcut texts are bound as fields only; no click
    // handling is attached here.
    view = finder.findRequiredView(source, R.id.tv_all, "field 'allTv'");
    target.allTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_half, "field 'halfTv'");
    target.halfTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_oneThird, "field 'oneThirdTv'");
    target.oneThirdTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_oneFouth, "field 'oneFourthTv'");
    target.oneFourthTv = (TextView) view;
    // Last price and last volume use AutoScaleTextView, while the best sell and buy price and
    // amount views below are plain TextViews.
    view = finder.findRequiredView(source, R.id.astv_new, "field 'lastPriceTv'");
    target.lastPriceTv = (AutoScaleTextView) view;
    view = finder.findRequiredView(source, R.id.astv_new_amount, "field 'lastVolumeTv'");
    target.lastVolumeTv = (AutoScaleTextView) view;
    view = finder.findRequiredView(source, R.id.tv_price_sell, "field 'sellPriceTv'");
    target.sellPriceTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_amount_sell, "field 'sellAmountTv'");
    target.sellAmountTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_price_buy, "field 'buyPriceTv'");
    target.buyPriceTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_amount_buy, "field 'buyAmountTv'");
    target.buyAmountTv = (TextView) view;
    // A ProgressBar and a ProgressWidget are bound as two separate fields with their own ids.
    view = finder.findRequiredView(source, R.id.pb_center, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.progress_widget, "field 'progressWidget'");
    target.progressWidget = (ProgressWidget) view;
    view = finder.findRequiredView(source, R.id.iv_quote, "field 'quoteImg'");
    target.quoteImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_amountMax, "field 'amountMaxTv'");
    target.amountMaxTv = (TextView) view;
  }

  /**
   * Clears all twenty-two fields set by inject. The chart container's listener, which captures the
   * fragment, is left on that view.
   */
  public static void reset(com.dx168.efsmobile.trade.create.CreateQHOrderFragment target) {
    target.categoryLayout = null;
    target.categoryNameTv = null;
    target.priceEdit = null;
    target.lowerLimitTv = null;
    target.upperLimitTv = null;
    target.amountEdit = null;
    target.chartContainer = null;
    target.confirmBtn = null;
    target.allTv = null;
    target.halfTv = null;
    target.oneThirdTv = null;
    target.oneFourthTv = null;
    target.lastPriceTv = null;
    target.lastVolumeTv = null;
    target.sellPriceTv = null;
    target.sellAmountTv = null;
    target.buyPriceTv = null;
    target.buyAmountTv = null;
    target.progressBar = null;
    target.progressWidget = null;
    target.quoteImg = null;
    target.amountMaxTv = null;
  }
}
