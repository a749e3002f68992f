/*
 * Binds ExpiredAboutActivity's three text fields and five tappable rows by id. Each row's click
 * goes through a DebouncingOnClickListener, which drops a second click that comes right after the
 * first, and then calls the matching method on the activity. findRequiredView fails at once if the
 * layout lacks an id.
 */
package com.dx168.efsmobile.me;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;

public class ExpiredAboutActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ExpiredAboutActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_copyright, "field 'copyright'");
    target.copyright = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_service_phone, "field 'phoneNumber'");
    target.phoneNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_app_version, "field 'appVersion'");
    target.appVersion = (TextView) view;
    // For this row and the about row, the method gets the clicked view. The call, suggestion and
    // upgrade rows call their methods with no argument.
    view = finder.findRequiredView(source, R.id.rl_usage, "method 'onServiceAndUsageClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // doClick runs only for clicks the debouncer lets through, so a quick double tap starts
        // the action just once.
        @Override public void doClick(
          View p0
        ) {
          target.onServiceAndUsageClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_call, "method 'onPhoneCallClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPhoneCallClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_about, "method 'onAboutClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAboutClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_feedback, "method 'onSuggestionClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSuggestionClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_upgrade, "method 'onUpgradeClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onUpgradeClick();
        }
      });
  }

  /**
   * Clears only the three fields. The click listeners stay on the views.
   */
  public static void reset(ExpiredAboutActivity target) {
    target.copyright = null;
    target.phoneNumber = null;
    target.appVersion = null;
  }
}
