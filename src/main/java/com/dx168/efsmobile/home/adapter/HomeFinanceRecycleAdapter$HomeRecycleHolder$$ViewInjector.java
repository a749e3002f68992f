/*
 * Binds the holder's title, content and container views. Each one is required, so a layout without
 * any of these ids fails while binding, and reset clears all three.
 */
package com.dx168.efsmobile.home.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

public class HomeFinanceRecycleAdapter$HomeRecycleHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.home.adapter.HomeFinanceRecycleAdapter.HomeRecycleHolder target, Object source) {
    View view;
    // The message passed with each lookup names the field that failed if its id is missing.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    target.llContainer = (android.widget.LinearLayout) view;
  }

  public static void reset(com.dx168.efsmobile.home.adapter.HomeFinanceRecycleAdapter.HomeRecycleHolder target) {
    target.tvTitle = null;
    target.tvContent = null;
    target.llContainer = null;
  }
}
