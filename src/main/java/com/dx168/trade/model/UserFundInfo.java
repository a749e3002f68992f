package com.dx168.trade.model;

/**
 * 资金账户：权益 = 上日结存 + 平仓盈亏 + 持仓盈亏 - 手续费 + 入金 - 出金
 */
public class UserFundInfo extends Result {
    public double PreBalance;//上日结存
    public double Deposit;//入金
    public double Withdraw;//出金
    public double CloseProfit;//平仓盈亏
    public double PositionProfit;//持仓盈亏
    public double Commission;//手续费
    public double CurrMargin;//占用保证金
    public double FrozenMargin;//冻结保证金
    public double Balance;//动态权益
    public double Available;//可用资金
    public double WithdrawQuota;//可取资金
}
