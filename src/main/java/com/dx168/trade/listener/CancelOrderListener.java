/*
 * Hears order query replies (QUERY_ORDER): accept matches only that command number, and each
 * result, already parsed as OrderResult by TradeProxy, is cast and handed on.
 */
package com.dx168.trade.listener;

import com.dx168.trade.model.Result;
import com.dx168.trade.model.OrderResult;
import com.dx168.trade.network.Command;

/**
 * 委托查询的应答，每笔委托一个包
 */
public abstract class CancelOrderListener extends TradeListener {

    @Override
    public boolean accept(int cmd) {
        return cmd == Command.QUERY_ORDER.getId();
    }

    @Override
    public void onProcess(int cmd, Result result) {
        onProcess((OrderResult) result);
    }

    public abstract void onProcess(OrderResult result);
}
