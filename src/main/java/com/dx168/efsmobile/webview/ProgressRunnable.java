/*
 * Captures a WebViewActivity, a number format and one progress value, so that a later run() can
 * pass all three to the static WebViewActivity.updateProgress. Each instance carries a single
 * fixed value, so each new progress value needs its own create call.
 */
package com.dx168.efsmobile.webview;

import java.text.DecimalFormat;

final class ProgressRunnable implements Runnable {
  private final WebViewActivity _activity;
  private final DecimalFormat _format;
  private final double _progress;
  private ProgressRunnable(final WebViewActivity activity, final DecimalFormat format,
                                  final double progress) {
    _activity = activity;
    _format = format;
    _progress = progress;
  }
  public static Runnable create(final WebViewActivity activity, final DecimalFormat format,
                                final double progress) {
    return new ProgressRunnable(activity, format, progress);
  }
  @Override public void run() {
    WebViewActivity.updateProgress(_activity, _format, _progress);
  }
}
