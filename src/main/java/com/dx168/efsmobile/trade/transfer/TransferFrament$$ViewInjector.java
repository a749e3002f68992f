/*
 * Binds TransferFrament's cover stub, progress widget, tab labels and content frame from the
 * source by id. Each of the three tab labels gets its own debounced listener, all calling the same
 * onTransferTabClick with the tapped view. Reset nulls the six fields.
 */
package com.dx168.efsmobile.trade.transfer;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;

import com.dx168.efsmobile.trade.widget.TradeProgressWidget;

// Generated code from Butter Knife. Do not modify!
public class TransferFrament$$ViewInjector {
  /**
   * Lookups are required, so each id must exist in the layout. The debouncing listener ignores a
   * click that comes before the main thread has moved on from one already handled, so a fast
   * double tap calls the handler once.
   */
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.trade.transfer.TransferFrament target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stub_cover, "field 'stubView'");
    target.stubView = (ViewStub) view;
    view = finder.findRequiredView(source, R.id.progress_widget, "field 'progressWidget'");
    target.progressWidget = (TradeProgressWidget) view;
    view = finder.findRequiredView(source, R.id.btn_transfer_in, "field 'transferInView' and method 'onTransferTabClick'");
    target.transferInView = (TextView) view;
    // target is final so the anonymous listener can capture it; the listener keeps the fragment
    // reachable for as long as the view holds the listener.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTransferTabClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_transfer_out, "field 'transferOutView' and method 'onTransferTabClick'");
    target.transferOutView = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTransferTabClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_record, "field 'transferRecordView' and method 'onTransferTabClick'");
    target.transferRecordView = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTransferTabClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fl_transfer_content, "field 'flTransferContent'");
    target.flTransferContent = (FrameLayout) view;
  }

  /**
   * Leaves the click listeners on the views; only the fragment's fields are cleared.
   */
  public static void reset(com.dx168.efsmobile.trade.transfer.TransferFrament target) {
    target.stubView = null;
    target.progressWidget = null;
    target.transferInView = null;
    target.transferOutView = null;
    target.transferRecordView = null;
    target.flTransferContent = null;
  }
}
