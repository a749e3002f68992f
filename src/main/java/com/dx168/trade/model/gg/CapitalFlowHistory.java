/*
 * A Result subtype that holds one capital flow entry: its time, amount and type.
 */
package com.dx168.trade.model.gg;

import com.dx168.trade.model.Result;

/**
 * 一条资金流水
 */
public class CapitalFlowHistory extends Result {
    public long time;
    public double amount;
    public String type;
}
