/*
 * One row of the transfer record query; the two getters turn its codes into display text.
 */
package com.dx168.trade.model;

/**
 * 一条银期转账记录。TradeCode "202001" 银行转期货，"202002" 期货转银行；ErrorID 0 为成功
 */
public class TransferRecordResult extends Result {
    public static final String BANK_TO_FUTURE = "202001";

    public String TradingDay;
    public String TradeTime;
    public double TradeAmount;
    public String TradeCode;
    public int ErrorID;
    public String ErrorMsg;

    public String getDirection() {
        // Any code other than 202001, null included, shows as futures to bank.
        return BANK_TO_FUTURE.equals(TradeCode) ? "银行转期货" : "期货转银行";
    }

    public String getStatus() {
        return ErrorID == 0 ? "成功" : "失败";
    }
}
