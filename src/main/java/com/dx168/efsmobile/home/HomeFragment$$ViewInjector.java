/*
 * Binds the home fragment's layout views to its fields and hooks the toolbar action's click to its
 * handler. inject looks up each id in the given source through the finder and casts the result to
 * the field's declared type. reset sets the same ten fields back to null.
 */
package com.dx168.efsmobile.home;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.home.widget.QuoteChooseView;
import com.dx168.efsmobile.home.widget.VerticalRefreshLayout;
import com.dx168.efsmobile.widgets.ActivityBannerView;
import com.dx168.efsmobile.widgets.GapCirclePageIndicator;

public class HomeFragment$$ViewInjector {
  /**
   * Each lookup is required, so a missing id stops injection with the quoted field description,
   * and a view of another type fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final HomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.activity_banner_view, "field 'activityBannerView'");
    target.activityBannerView = (ActivityBannerView) view;
    view = finder.findRequiredView(source, R.id.toolbar_right_text_action, "field 'toolbarRightTextAction' and method 'onRightActionClick'");
    target.toolbarRightTextAction = (TextView) view;
    // The debouncing wrapper lets a rapid double tap reach onRightActionClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onRightActionClick();
        }
      });
    // This view is cast in the same expression, with no click binding, so it skips the shared
    // local.
    target.quoteChooseView = (QuoteChooseView) finder.findRequiredView(source, R.id.quote_choose_view, "field 'quoteChooseView'");
    view = finder.findRequiredView(source, R.id.vp_tab_main, "field 'tabViewPage'");
    target.tabViewPage = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
    target.tabLayout = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.vp_home_icons, "field 'vpIcons'");
    target.vpIcons = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (VerticalRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.appBarLayout, "field 'appBarLayout'");
    target.appBarLayout = (AppBarLayout) view;
    view = finder.findRequiredView(source, R.id.top_circleIndicator, "field 'topIndicator'");
    target.topIndicator = (GapCirclePageIndicator) view;
  }

  /**
   * Drops every view reference that inject assigned, leaving the fragment holding none of its old
   * views.
   */
  public static void reset(HomeFragment target) {
    target.titleView = null;
    target.activityBannerView = null;
    target.toolbarRightTextAction = null;
    target.quoteChooseView = null;
    target.tabViewPage = null;
    target.tabLayout = null;
    target.vpIcons = null;
    target.swipeRefreshLayout = null;
    target.appBarLayout = null;
    target.topIndicator = null;
  }
}
