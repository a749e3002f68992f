/*
 * Order side, with two values: buy and sell.
 */
package com.dx168.trade.model.e;

/**
 * 买卖方向
 */
public enum BuyOrSalType {
    BUY, SALE
}
