/*
 * Trade listener filter: accept is true only for the transfer-in and transfer-out reply command
 * ids, so subclasses receive just those results.
 */
package com.dx168.efsmobile.trade.listener;

import com.dx168.trade.listener.TradeListener;
import com.dx168.trade.network.Command;

/**
 * 银期转账(转入、转出)的结果包
 */
public abstract class TransferStateListener extends TradeListener {

    @Override
    public boolean accept(int cmd) {
        return cmd == Command.TRANSFER_IN_BACK.getId() || cmd == Command.TRANSFER_OUT_BACK.getId();
    }
}
