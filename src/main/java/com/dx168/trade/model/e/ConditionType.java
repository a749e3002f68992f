/*
 * The two comparison directions a conditional order can use.
 */
package com.dx168.trade.model.e;

/**
 * 条件单的触发条件：最新价大于等于或小于等于触发价
 */
public enum ConditionType {
    GREATER_OR_EQUAL, LESS_OR_EQUAL
}
