package com.dx168.efsmobile.trade.transfer;

import com.dx168.trade.model.gg.CapitalFlowHistory;

import java.util.Comparator;

/**
 * Shared stateless comparator delegating to compareNewestFirst. Both elements must be
 * CapitalFlowHistory or the cast throws.
 */
final class NewestFlowFirstComparator implements Comparator {
  private static final NewestFlowFirstComparator instance = new NewestFlowFirstComparator();

  private NewestFlowFirstComparator() {
  }

  public static Comparator getInstance() {
    return instance;
  }

  public int compare(Object a, Object b) {
    return TransferRecordActivity.compareNewestFirst((CapitalFlowHistory) a, (CapitalFlowHistory) b);
  }
}
