/*
 * One fill row, the type Command gives QUERY_TRADE replies; codes, date and time are kept as text.
 */
package com.dx168.trade.model.gg;

import com.dx168.trade.model.Result;

/**
 * 一笔成交
 */
public class QueryTradeBean extends Result {
    public String TradeID;
    public String OrderSysID;
    public String InstrumentID;
    public String Direction;//"0" 买 "1" 卖
    public String OffsetFlag;//"0" 开仓 "1" 平仓 "3" 平今
    public double Price;
    public int Volume;
    public String TradeDate;//yyyyMMdd
    public String TradeTime;//HH:mm:ss

    public int decimalNum;
}
