package com.dx168.efsmobile.trade.transfer;

/**
 * Runnable that calls TransferRecordActivity._lambda$onRefresh$1 on the activity captured at
 * creation.
 */
final /* synthetic */ class TransferRecordActivity$$Lambda$4 implements Runnable {
  private final TransferRecordActivity arg$1;

  private TransferRecordActivity$$Lambda$4(TransferRecordActivity transferRecordActivity) {
    this.arg$1 = transferRecordActivity;
  }

  public static Runnable lambdaFactory$(TransferRecordActivity transferRecordActivity) {
    return new TransferRecordActivity$$Lambda$4(transferRecordActivity);
  }

  public void run() {
    TransferRecordActivity._lambda$onRefresh$1(this.arg$1);
  }
}
