/*
 * Hears holding query replies (QUERY_HOLDING): it accepts only that command number and casts each
 * parsed result to QHHoldingInfo, one call per holding row.
 */
package com.dx168.trade.listener;

import com.dx168.trade.model.Result;
import com.dx168.trade.model.QHHoldingInfo;
import com.dx168.trade.network.Command;

/**
 * 持仓查询的应答，每条持仓一个包
 */
public abstract class QueryHoldingTotalListListener extends TradeListener {

    @Override
    public boolean accept(int cmd) {
        return cmd == Command.QUERY_HOLDING.getId();
    }

    @Override
    public void onProcess(int cmd, Result result) {
        onProcess((QHHoldingInfo) result);
    }

    public abstract void onProcess(QHHoldingInfo result);
}
