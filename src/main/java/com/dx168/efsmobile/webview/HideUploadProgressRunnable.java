/*
 * Wraps a WebViewActivity in a Runnable whose run() calls the static
 * WebViewActivity.hideUploadProgressContainer on it, so hiding the upload progress can be
 * scheduled and run later.
 */
package com.dx168.efsmobile.webview;

final class HideUploadProgressRunnable implements Runnable {
  private final WebViewActivity _activity;
  private HideUploadProgressRunnable(final WebViewActivity activity) {
    _activity = activity;
  }
  public static Runnable create(final WebViewActivity activity) {
    return new HideUploadProgressRunnable(activity);
  }
  @Override public void run() {
    WebViewActivity.hideUploadProgressContainer(_activity);
  }
}
