package com.dx168.efsmobile.config.entity;

/**
 * A trading platform row of the global setting's efs_trade_list.
 */
public class TradeListItem {
    public String title;

    public String getTitle() {
        return title;
    }
}
