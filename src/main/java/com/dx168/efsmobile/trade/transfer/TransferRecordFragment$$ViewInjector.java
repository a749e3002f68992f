/*
 * Connects TransferRecordFragment's recyclerView field to the R.id.recycler_view view found in the
 * given source, and clears it again.
 */
package com.dx168.efsmobile.trade.transfer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

// Generated code from Butter Knife. Do not modify!
public class TransferRecordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.trade.transfer.TransferRecordFragment target, Object source) {
    View view;
    // A required lookup, so a layout without this id fails with an error that names the field.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
  }

  public static void reset(com.dx168.efsmobile.trade.transfer.TransferRecordFragment target) {
    // Nulled so the fragment keeps no reference to a view that is gone.
    target.recyclerView = null;
  }
}
