/*
 * Order record returned by the server, inheriting Result's status fields, with helpers that turn
 * raw code strings into display values.
 */
package com.dx168.trade.model;

import android.text.TextUtils;

public class OrderResult extends Result {
    public static final String BUY = "buy";
    public static final String SELL = "sell";

    public String Direction;//买卖方向
    public String OrderPriceType;//报单价格条件
    public String CombOffsetFlag;//开平标志
    public String OrderRef;//报单引用
    public String InvestorID;//投资者代码
    public String OrderLocalID;//本地报单号
    public String OrderType;//委托类型
    public String OrderStatus;//委托状态
    public String OrderSysID;
    public String InsertDate;//插入日期
    public int VolumeTotalOriginal;//数量
    public String InstrumentID;//品种
    public int VolumeTotal;//剩余数量
    public int VolumeTraded;//成交数量
    public String InsertTime;//委托时间
    public String CombHedgeFlag;//组合投机套保标志
    public double LimitPrice;//委托价格
    public String TradingDay;//交易日
    public String UserID;//用户代码

    public int decimalNum;

    /**
     * True only for status "1", "2", "3" or "4"; null or any other code gives false.
     */
    public boolean isCancelOrder() {
        return TextUtils.equals("1", OrderStatus) || TextUtils.equals("2", OrderStatus)
                || TextUtils.equals("3", OrderStatus) || TextUtils.equals("4", OrderStatus);
    }

    /**
     * Any value other than "0", null included, maps to SELL.
     */
    public String getDirection() {
        return TextUtils.equals("0", Direction) ? BUY : SELL;
    }

    public String getOffsetFlag() {
        // '0' 为开仓，其余按平仓显示
        return "0".equals(CombOffsetFlag) ? "开仓" : "平仓";
    }
}
