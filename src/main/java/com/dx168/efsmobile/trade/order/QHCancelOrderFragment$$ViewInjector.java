/*
 * Binds QHCancelOrderFragment's swipe layout, list, centre progress bar and progress widget from
 * the source by id, and reset sets all four back to null.
 */
package com.dx168.efsmobile.trade.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

import com.cmad.swipe.SwipeRefreshLayout;
import ru.vang.progressswitcher.ProgressWidget;

// Generated code from Butter Knife. Do not modify!
public class QHCancelOrderFragment$$ViewInjector {
  /**
   * Every lookup is required: the layout must contain all four ids, each with a view of the cast
   * type, or the bind fails at the first one that does not.
   */
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.trade.order.QHCancelOrderFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_container_view, "field 'swipeLayout'");
    target.swipeLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.rv_qh_list, "field 'qhListView'");
    target.qhListView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.pb_center, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.progress_widget, "field 'progressWidget'");
    target.progressWidget = (ProgressWidget) view;
  }

  public static void reset(com.dx168.efsmobile.trade.order.QHCancelOrderFragment target) {
    target.swipeLayout = null;
    target.qhListView = null;
    target.progressBar = null;
    target.progressWidget = null;
  }
}
