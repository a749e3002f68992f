package com.dx168.trade.model;

/**
 * 交易服务器推送的市场状态
 */
public class MarketStatus extends Result {
    public int status;//1 开市 0 休市
}
