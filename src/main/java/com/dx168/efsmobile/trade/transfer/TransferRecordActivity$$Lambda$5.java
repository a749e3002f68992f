package com.dx168.efsmobile.trade.transfer;

import com.dx168.trade.model.gg.CapitalFlowHistory;

import java.util.Comparator;

/**
 * Shared stateless comparator delegating to _lambda$sort$2. Both elements must be
 * CapitalFlowHistory or the cast throws.
 */
final /* synthetic */ class TransferRecordActivity$$Lambda$5 implements Comparator {
  private static final TransferRecordActivity$$Lambda$5 instance = new TransferRecordActivity$$Lambda$5();

  private TransferRecordActivity$$Lambda$5() {
  }

  public static Comparator lambdaFactory$() {
    return instance;
  }

  public int compare(Object obj, Object obj2) {
    return TransferRecordActivity._lambda$sort$2((CapitalFlowHistory) obj, (CapitalFlowHistory) obj2);
  }
}
