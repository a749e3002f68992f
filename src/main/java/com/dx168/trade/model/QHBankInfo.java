/*
 * Response model extending Result that holds a bank account's registration details as plain
 * strings.
 */
package com.dx168.trade.model;

public class QHBankInfo extends Result{

    public String RegDate;
    public String OutDate;
    public String BankID;
    public String BankBranchID;
    public String AccountID;
    public String TradeDay;
    public String CurrencyID;
    public String CustomerName;
    public String IdentifiedCardNo;
    public String BankAccount;
}
