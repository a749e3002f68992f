package com.nortevio.data.qh;

/**
 * A futures trading account of the user (type 10 or 14: the ones trade login offers).
 */
public class TradeAccountInfo {
    private int accountType;
    private String account;

    public int getAccountType() {
        return accountType;
    }

    public String getAccount() {
        return account;
    }
}
