/*
 * Hears transfer record query replies (QUERY_TRANSFER_RECORD), accepting only that number and
 * casting each parsed result to TransferRecordResult, one call per record.
 */
package com.dx168.trade.listener;

import com.dx168.trade.model.Result;
import com.dx168.trade.model.TransferRecordResult;
import com.dx168.trade.network.Command;

/**
 * 转账记录查询的应答，每条记录一个包
 */
public abstract class TransferDetailListener extends TradeListener {

    @Override
    public boolean accept(int cmd) {
        return cmd == Command.QUERY_TRANSFER_RECORD.getId();
    }

    @Override
    public void onProcess(int cmd, Result result) {
        onProcess((TransferRecordResult) result);
    }

    public abstract void onProcess(TransferRecordResult result);
}
