/*
 * Binds CreateOrderFragment's category text and spinner to their views and clears them again in
 * reset.
 */
package com.dx168.efsmobile.trade.create;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;

// Generated code from Butter Knife. Do not modify!
public class CreateOrderFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.trade.create.CreateOrderFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_category, "field 'categoryView' and method 'onCategoryChange'");
    target.categoryView = (TextView) view;
    // Taps on the category text reach onCategoryChange through a debouncing listener, which drops
    // clicks that come too close after one being handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCategoryChange(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sp_category, "field 'spinner'");
    target.spinner = (Spinner) view;
  }

  /**
   * Clears only the fields; the click listener stays on the view.
   */
  public static void reset(com.dx168.efsmobile.trade.create.CreateOrderFragment target) {
    target.categoryView = null;
    target.spinner = null;
  }
}
