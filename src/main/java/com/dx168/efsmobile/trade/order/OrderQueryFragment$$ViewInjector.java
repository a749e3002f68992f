/*
 * Binds OrderQueryFragment's trade list, progress widget and swipe layout to the views with those
 * ids under the source, and reset nulls those three fields.
 */
package com.dx168.efsmobile.trade.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

import com.cmad.swipe.SwipeRefreshLayout;
import ru.vang.progressswitcher.ProgressWidget;

// Generated code from Butter Knife. Do not modify!
public class OrderQueryFragment$$ViewInjector {
  /**
   * Uses the same three ids as the orders page's binding; each lookup is required, so a missing id
   * or a view of another type stops the bind.
   */
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.trade.order.OrderQueryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_qh_list, "field 'qhListView'");
    target.qhListView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.progress_widget, "field 'progressWidget'");
    target.progressWidget = (ProgressWidget) view;
    view = finder.findRequiredView(source, R.id.swipe_container_view, "field 'swipeLayout'");
    target.swipeLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(com.dx168.efsmobile.trade.order.OrderQueryFragment target) {
    target.qhListView = null;
    target.progressWidget = null;
    target.swipeLayout = null;
  }
}
