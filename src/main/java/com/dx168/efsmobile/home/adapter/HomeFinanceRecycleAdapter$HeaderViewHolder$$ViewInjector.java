/*
 * Binds the header holder's optional "more" row, which may be absent from the layout. reset clears
 * it again.
 */
package com.dx168.efsmobile.home.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

public class HomeFinanceRecycleAdapter$HeaderViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.home.adapter.HomeFinanceRecycleAdapter.HeaderViewHolder target, Object source) {
    View view;
    // @Optional: a header layout without ll_more leaves the field null.
    view = finder.findOptionalView(source, R.id.ll_more);
    // Code that uses moreLayout has to check it for null first.
    target.moreLayout = (android.widget.LinearLayout) view;
  }

  public static void reset(com.dx168.efsmobile.home.adapter.HomeFinanceRecycleAdapter.HeaderViewHolder target) {
    target.moreLayout = null;
  }
}
