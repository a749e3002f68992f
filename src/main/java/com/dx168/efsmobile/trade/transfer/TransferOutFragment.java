package com.dx168.efsmobile.trade.transfer;

/**
 * Futures to bank: amount and fund password, with the withdrawable money shown.
 */
public class TransferOutFragment extends TransferInFragment {

    @Override
    protected boolean isIn() {
        return false;
    }
}
