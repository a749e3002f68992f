/*
 * Holds its activity until the runnable itself is dropped; create is the only way to get one, and
 * each call returns a new instance.
 */
package com.dx168.efsmobile.trade.transfer;

/**
 * Runnable that calls TransferRecordActivity.stopRefreshing on the activity captured at
 * creation.
 */
final class StopRefreshingRunnable implements Runnable {
  private final TransferRecordActivity activity;

  private StopRefreshingRunnable(TransferRecordActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(TransferRecordActivity activity) {
    return new StopRefreshingRunnable(activity);
  }

  public void run() {
    TransferRecordActivity.stopRefreshing(this.activity);
  }
}
