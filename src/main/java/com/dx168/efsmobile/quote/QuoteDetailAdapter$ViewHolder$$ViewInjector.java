/*
 * Binds the eleven TextView fields of QuoteDetailAdapter.ViewHolder to views found in source by
 * resource id, and clears them again. inject looks up each id through the ButterKnife finder. The
 * seven required lookups pass a description naming the field, which ButterKnife uses in the error
 * it raises when that view is missing. The four optional lookups may yield null. reset sets every
 * field back to null, so the holder stops referencing the views.
 */
package com.dx168.efsmobile.quote;

import android.view.View;

import com.dx168.efsmobile.R;

public class QuoteDetailAdapter$ViewHolder$$ViewInjector {
  public static void inject(butterknife.ButterKnife.Finder finder, final com.dx168.efsmobile.quote.QuoteDetailAdapter.ViewHolder target, Object source) {
    View view;
    // Optional: if the layout lacks this id, nickName stays null, and QuoteDetailAdapter checks
    // for that before use.
    view = finder.findOptionalView(source, R.id.tv_quote_nickName);
    target.nickName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_now, "field 'now'");
    target.now = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_updrop, "field 'updrop'");
    target.updrop = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.updrop_gap);
    target.updropGap = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_updrop_percent, "field 'updropPercent'");
    target.updropPercent = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_bp, "field 'bp'");
    target.bp = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_bp_count, "field 'bpCount'");
    target.bpCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_sp, "field 'sp'");
    target.sp = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_sp_count, "field 'spCount'");
    target.spCount = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.tv_holding);
    target.holding = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.tv_holding_increment);
    target.holdingIncrement = (android.widget.TextView) view;
  }

  /**
   * Nulls the same eleven fields that inject assigns. A field added to inject needs a matching
   * line here.
   */
  public static void reset(com.dx168.efsmobile.quote.QuoteDetailAdapter.ViewHolder target) {
    target.nickName = null;
    target.now = null;
    target.updrop = null;
    target.updropGap = null;
    target.updropPercent = null;
    target.bp = null;
    target.bpCount = null;
    target.sp = null;
    target.spCount = null;
    target.holding = null;
    target.holdingIncrement = null;
  }
}
