/*
 * Binds the views of FutureAccountManageActivity's layout to its fields and routes clicks on the
 * login button to onFutureClick. findRequiredView looks each id up in source, and the string names
 * the field in the error raised when that view is missing. reset nulls the same seven fields so
 * the activity no longer holds the views.
 */
package com.dx168.efsmobile.me;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cmad.swipe.SwipeRefreshLayout;
import com.dx168.efsmobile.R;

import ru.vang.progressswitcher.ProgressWidget;

public class FutureAccountManageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.dx168.efsmobile.me.FutureAccountManageActivity target, Object source) {
    // view is reused for every lookup; each cast assumes the layout element has that type and
    // fails with a ClassCastException otherwise.
    View view;
    view = finder.findRequiredView(source, R.id.common_toolbar, "field 'mCommonToolbar'");
    target.mCommonToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.rl_login_container, "field 'mRlLoginContainer'");
    target.mRlLoginContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.progress_widget, "field 'mProgressWidget'");
    target.mProgressWidget = (ProgressWidget) view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRvFutureAccountList'");
    target.mRvFutureAccountList = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.swipe_container_empty_view, "field 'mEmptySwipeRefreshLayout'");
    target.mEmptySwipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.btn_future_login, "field 'mBtnLogin' and method 'onFutureClick'");
    target.mBtnLogin = (Button) view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap calls onFutureClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFutureClick();
        }
      });
  }

  public static void reset(com.dx168.efsmobile.me.FutureAccountManageActivity target) {
    // Only the fields are cleared; the click listener stays attached to the button view.
    target.mCommonToolbar = null;
    target.mRlLoginContainer = null;
    target.mProgressWidget = null;
    target.mRvFutureAccountList = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptySwipeRefreshLayout = null;
    target.mBtnLogin = null;
  }
}
