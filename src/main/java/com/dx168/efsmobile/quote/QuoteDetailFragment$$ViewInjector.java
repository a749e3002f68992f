/*
 * Wires QuoteDetailFragment's views: the optional toolbar field, an optional portrait button bound
 * to changeToPortrait, and the required quotation container bound to onMoreDetailClick.
 */
package com.dx168.efsmobile.quote;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.widgets.DaXiangTitle;

public class QuoteDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final QuoteDetailFragment target, Object source) {
    View view;
    // Both the toolbar and the portrait button may be missing from the layout, so the button's
    // debounced listener is attached only when the view exists.
    view = finder.findOptionalView(source, R.id.common_toolbar);
    target.toolbar = (DaXiangTitle) view;
    view = finder.findOptionalView(source, R.id.btn_change_to_portrait);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.changeToPortrait();
          }
        });
    }
    // The container is required, so if it is absent the lookup fails here and reports the given
    // method description.
    view = finder.findRequiredView(source, R.id.quotation_container, "method 'onMoreDetailClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMoreDetailClick();
        }
      });
  }

  /**
   * Only the toolbar field is cleared; the click listeners stay on their views.
   */
  public static void reset(QuoteDetailFragment target) {
    target.toolbar = null;
  }
}
