/*
 * The fields carry the server's JSON names, so Gson fills them directly; the getters only return
 * them.
 */
package com.dx168.trade.model;

/**
 * 一个合约一个持仓方向的一条持仓。PosiDirection "2" 多 "3" 空；PositionDate "1" 今仓 "2" 昨仓
 * (只有上期所分今昨，其余交易所的全部持仓都在今仓这一条)
 */
public class QHHoldingInfo extends Result {
    public String InstrumentID;
    public String PosiDirection;
    /**
     * A Shanghai exchange contract can thus come as two rows for one direction, and its full
     * holding is the sum of both.
     */
    public String PositionDate;
    public int Position;//持仓数量
    /**
     * Example: open price 3500, 2 lots and multiplier 10 give 3500 × 2 × 10 = 70000.
     */
    public double PositionCost;//持仓成本 = 开仓价 × 手数 × 合约乘数
    public int LongFrozen;//买单冻结(空头持仓的平仓单)
    public int ShortFrozen;//卖单冻结(多头持仓的平仓单)

    public String getInstrumentID() {
        return InstrumentID;
    }

    public String getPosiDirection() {
        return PosiDirection;
    }

    public String getPositionDate() {
        return PositionDate;
    }

    public int getPosition() {
        return Position;
    }

    public double getPositionCost() {
        return PositionCost;
    }

    public int getLongFrozen() {
        return LongFrozen;
    }

    public int getShortFrozen() {
        return ShortFrozen;
    }
}
