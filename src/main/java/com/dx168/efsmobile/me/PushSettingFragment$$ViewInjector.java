/*
 * Binds PushSettingFragment's quote switch, news switch and loading bar from the source view, and
 * reset nulls all three again.
 */
package com.dx168.efsmobile.me;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;
import com.kyleduo.switchbutton.SwitchButton;

public class PushSettingFragment$$ViewInjector {
  /**
   * The quoted field names appear in findRequiredView's error when a view id is missing from the
   * inflated layout.
   */
  public static void inject(ButterKnife.Finder finder, final PushSettingFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sb_quotePush, "field 'quoteSwitch'");
    target.quoteSwitch = (SwitchButton) view;
    view = finder.findRequiredView(source, R.id.sb_newsPush, "field 'newsSwitch'");
    target.newsSwitch = (SwitchButton) view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'loading'");
    target.loading = (ProgressBar) view;
  }

  /**
   * Drops the view references so the fragment holds none after its views are gone.
   */
  public static void reset(PushSettingFragment target) {
    target.quoteSwitch = null;
    target.newsSwitch = null;
    target.loading = null;
  }
}
