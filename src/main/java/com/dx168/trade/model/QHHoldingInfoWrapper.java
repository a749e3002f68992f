/*
 * Holds one position line for a contract in one direction, pairing a history QHHoldingInfo with a
 * today QHHoldingInfo and adding price, limit and count figures. Every value is set from outside
 * through setters, and no method derives one field from another. As a result, floatingPL,
 * totalCount and availableCount are only as current as the caller's last update. The flag key is
 * built once in the constructor and is the only value fixed there.
 */
package com.dx168.trade.model;

public class QHHoldingInfoWrapper {
    //字段id
    private String flag; //instrumentID + posiDirection
    //合约ID
    private String instrumentID;
    //多/空方向
    private String posiDirection = "";

    private int volMul;

    private String exch;
    private long ei;
    private String exchInstID;

    /**
     * Either holding stays null until its setter is called; this class never merges the history
     * and today holdings.
     */
    private QHHoldingInfo historyHolding;
    private QHHoldingInfo todayHolding;

    //合约名称
    private String nickName;
    //浮动盈亏
    private double floatingPL;
    //最新价
    private double lsPri;
    //持仓均价
    private double holdAvePri;
    //总持仓数量
    private int totalCount;
    //可平数量
    private int availableCount;

    private double limitUp;
    private double limitDown;
    private int decimalNum;
    private double priTick;

    /**
     * The "" initializer of posiDirection is overwritten here, so passing null leaves it null and
     * puts "null" into flag.
     */
    public QHHoldingInfoWrapper(String instrumentID, String posiDirection) {
        this.instrumentID = instrumentID;
        this.posiDirection = posiDirection;
        setFlag(instrumentID + posiDirection);
    }

    public String getFlag() {
        return flag;
    }

    /**
     * Private, so flag can only be set from the constructor.
     */
    private void setFlag(String flag) {
        this.flag = flag;
    }


    public String getInstrumentID() {
        return instrumentID;
    }

    /**
     * Does not rebuild flag, so after this call flag still reflects the instrumentID passed to the
     * constructor.
     */
    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    public String getPosiDirection() {
        return posiDirection;
    }

    /**
     * Does not rebuild flag either, so flag and posiDirection can disagree after this call.
     */
    public void setPosiDirection(String posiDirection) {
        this.posiDirection = posiDirection;
    }

    public String getExch() {
        return exch;
    }

    public void setExch(String exch) {
        this.exch = exch;
    }

    public long getEi() {
        return ei;
    }

    public void setEi(long ei) {
        this.ei = ei;
    }

    public String getExchInstID() {
        return exchInstID;
    }

    public void setExchInstID(String exchInstID) {
        this.exchInstID = exchInstID;
    }

    public QHHoldingInfo getHistoryHolding() {
        return historyHolding;
    }

    public void setHistoryHolding(QHHoldingInfo historyHolding) {
        this.historyHolding = historyHolding;
    }

    public QHHoldingInfo getTodayHolding() {
        return todayHolding;
    }

    public void setTodayHolding(QHHoldingInfo todayHolding) {
        this.todayHolding = todayHolding;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public double getLsPri() {
        return lsPri;
    }

    public void setLsPri(double lsPri) {
        this.lsPri = lsPri;
    }

    public double getHoldAvePri() {
        return holdAvePri;
    }

    public void setHoldAvePri(double holdAvePri) {
        this.holdAvePri = holdAvePri;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getAvailableCount() {
        return availableCount;
    }

    public void setAvailableCount(int availableCount) {
        this.availableCount = availableCount;
    }

    public double getFloatingPL() {
        return floatingPL;
    }

    public void setFloatingPL(double floatingPL) {
        this.floatingPL = floatingPL;
    }

    public double getLimitUp() {
        return limitUp;
    }

    public void setLimitUp(double limitUp) {
        this.limitUp = limitUp;
    }

    public double getLimitDown() {
        return limitDown;
    }

    public void setLimitDown(double limitDown) {
        this.limitDown = limitDown;
    }

    public int getDecimalNum() {
        return decimalNum;
    }

    public void setDecimalNum(int decimalNum) {
        this.decimalNum = decimalNum;
    }

    public int getVolMul() {
        return volMul;
    }

    public void setVolMul(int volMul) {
        this.volMul = volMul;
    }

    public double getPriTick() {
        return priTick;
    }

    public void setPriTick(double priTick) {
        this.priTick = priTick;
    }
}
