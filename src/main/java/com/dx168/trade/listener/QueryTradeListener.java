/*
 * Hears trade query replies (QUERY_TRADE), accepting only that number and casting each parsed
 * result to QueryTradeBean before handing it on.
 */
package com.dx168.trade.listener;

import com.dx168.trade.model.Result;
import com.dx168.trade.model.gg.QueryTradeBean;
import com.dx168.trade.network.Command;

/**
 * 成交查询的应答，每笔成交一个包
 */
public abstract class QueryTradeListener extends TradeListener {

    @Override
    public boolean accept(int cmd) {
        return cmd == Command.QUERY_TRADE.getId();
    }

    @Override
    public void onProcess(int cmd, Result result) {
        onProcess((QueryTradeBean) result);
    }

    public abstract void onProcess(QueryTradeBean result);
}
