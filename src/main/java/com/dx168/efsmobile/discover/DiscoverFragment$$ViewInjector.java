/*
 * Binds DiscoverFragment's views for ButterKnife. inject looks up each required view by id in
 * source through the Finder, casts it into the fragment's field, and wires the five entry rows and
 * the toolbar text to the fragment's click methods. reset drops every field reference again. The
 * fields are assigned directly, so they cannot be private on DiscoverFragment, and this class has
 * to sit in its package.
 */
package com.dx168.efsmobile.discover;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.widgets.ActivityBannerView;

public class DiscoverFragment$$ViewInjector {
  /**
   * The Finder decides how source is searched. findRequiredView throws when the id is missing, and
   * the quoted text names the field and method for that error message.
   */
  public static void inject(ButterKnife.Finder finder, final DiscoverFragment target, Object source) {
    View view;
    // Each cast fails with ClassCastException if the layout puts another view type under that id.
    view = finder.findRequiredView(source, R.id.activity_banner_view, "field 'activityBannerView'");
    target.activityBannerView = (ActivityBannerView) view;
    view = finder.findRequiredView(source, R.id.rl_live_hall, "field 'liveHallLayout' and method 'onLiveHallClick'");
    target.liveHallLayout = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLiveHallClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_vip, "field 'vipLayout' and method 'onVipClick'");
    target.vipLayout = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onVipClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_activities, "field 'activitiesLayout' and method 'onActivitiesClick'");
    target.activitiesLayout = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onActivitiesClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_calendar, "field 'calendarLayout' and method 'onCalendarClick'");
    target.calendarLayout = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCalendarClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_school, "field 'schoolLayout' and method 'onSchoolClick'");
    target.schoolLayout = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSchoolClick();
        }
      });
    // The title container and the five description TextViews only get fields, with no click
    // handlers.
    view = finder.findRequiredView(source, R.id.ll_temp_title_container, "field 'tempTitleContainerView'");
    target.tempTitleContainerView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_live_hall_describe, "field 'liveHallDescribe'");
    target.liveHallDescribe = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_vip_describe, "field 'vipDescribe'");
    target.vipDescribe = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_activities_describe, "field 'activitiesDescribe'");
    target.activitiesDescribe = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_calendar_describe, "field 'calendarDescribe'");
    target.calendarDescribe = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_school_describe, "field 'schoolDescribe'");
    target.schoolDescribe = (TextView) view;
    // The toolbar's right-hand text action leads to onServiceClick.
    view = finder.findRequiredView(source, R.id.toolbar_right_text_action, "field 'toolbarRightTextAction' and method 'onServiceClick'");
    target.toolbarRightTextAction = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onServiceClick();
        }
      });
  }

  /**
   * Nulls the same thirteen fields inject fills; the click listeners remain set on the views
   * themselves.
   */
  public static void reset(DiscoverFragment target) {
    target.activityBannerView = null;
    target.liveHallLayout = null;
    target.vipLayout = null;
    target.activitiesLayout = null;
    target.calendarLayout = null;
    target.schoolLayout = null;
    target.tempTitleContainerView = null;
    target.liveHallDescribe = null;
    target.vipDescribe = null;
    target.activitiesDescribe = null;
    target.calendarDescribe = null;
    target.schoolDescribe = null;
    target.toolbarRightTextAction = null;
  }
}
