/*
 * Binds an AdvertisementDialog's views from source: the progress bar and the image go into its
 * fields, and clicks on the image and the close button go to its onClick. reset nulls the two
 * fields and leaves the listeners in place.
 */
package com.dx168.efsmobile.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;

public class AdvertisementDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AdvertisementDialog target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the quoted text names what was being
    // bound in that error.
    view = finder.findRequiredView(source, R.id.pb_image_progress, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'imageView' and method 'onClick'");
    target.imageView = (ImageView) view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the first one is handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The close button gets no field. It only routes to the same onClick, which receives the view
    // and so can tell the two apart.
    view = finder.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(AdvertisementDialog target) {
    target.progressBar = null;
    target.imageView = null;
  }
}
