/*
 * Part of the stub servers (see TradeServer): one futures trading account of data/trade_accounts.json
 * and its day: orders, trades, positions (today/history), funds and bank transfers. Row classes keep
 * the field names the app's trade models read.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Funds are worked out on demand rather than stored: balance is preBalance plus deposits, closed
 * profit and floating profit at the last price, less withdrawals and commission. available then
 * subtracts the margin of the positions at cost and the margin frozen by orders still in status
 * "3". insert checks an open order's margin and commission against available, and freezes lots in
 * the slot a close order draws from. fill trades at the last price: it adds lots to today's slot,
 * or closes the frozen slot pro rata to its cost and unfreezes those lots; cancel only unfreezes.
 * init must run first, because position profit and margin read market. A transfer refused for lack
 * of funds is still recorded with its error.
 */
class TradeAccount {
    /** A refused request: the return code and message the app shows. */
    static class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Bank {
        String BankID;
        String BankBranchID;
        String BankAccount;
        String RegDate;
        String password;
        double balance;
    }

    /** PosiDirection "2" long, "3" short; PositionDate "1" today, "2" history (SHFE only). */
    static class Position {
        String InstrumentID;
        String PosiDirection;
        String PositionDate;
        int Position;
        double PositionCost;
        int LongFrozen;
        int ShortFrozen;
    }

    static class Order {
        String OrderSysID;
        String InstrumentID;
        String InvestorID;
        String UserID;
        String Direction;
        String CombOffsetFlag;
        String OrderPriceType = "2";
        String CombHedgeFlag = "1";
        String OrderStatus = "3";
        double LimitPrice;
        int VolumeTotalOriginal;
        int VolumeTotal;
        int VolumeTraded;
        String InsertDate;
        String InsertTime;
        String TradingDay;
        transient double frozenMargin;
        transient Position closing;
    }

    static class Trade {
        String TradeID;
        String OrderSysID;
        String InstrumentID;
        String Direction;
        String OffsetFlag;
        double Price;
        int Volume;
        String TradeDate;
        String TradeTime;
    }

    /** TradeCode "202001" bank to futures, "202002" futures to bank; ErrorID 0 done. */
    static class Transfer {
        String TradingDay;
        String TradeTime;
        double TradeAmount;
        String TradeCode;
        int ErrorID;
        String ErrorMsg;
    }

    String account;
    String password;
    String fundPassword;
    String name;
    double preBalance;
    double commissionRate;
    Bank bank;
    List<Position> positions = new ArrayList<>();
    double deposit;
    double withdraw;
    double closeProfit;
    double commission;
    final List<Order> orders = new ArrayList<>();
    final List<Trade> trades = new ArrayList<>();
    final List<Transfer> transfers = new ArrayList<>();
    transient Market market;

    /** The data's positions are yesterday's; outside SHFE all lots sit in the one today record. */
    void init(Market market) {
        this.market = market;
        for (Position p : positions) {
            p.PositionDate = shfe(market.byInstrument(p.InstrumentID)) ? "2" : "1";
        }
    }

    static boolean shfe(Market.State s) {
        return "SHFE".equals(s.record.get("Exch").getAsString());
    }

    static double marginRatio(Market.State s, boolean isLong) {
        return s.record.get(isLong ? "LongMaRatio" : "ShortMaRatio").getAsDouble();
    }

    Position slot(String inst, String posiDirection, String date, boolean create) {
        for (Position p : positions) {
            if (p.InstrumentID.equals(inst) && p.PosiDirection.equals(posiDirection) && p.PositionDate.equals(date)) {
                return p;
            }
        }
        if (!create) {
            return null;
        }
        Position p = new Position();
        p.InstrumentID = inst;
        p.PosiDirection = posiDirection;
        p.PositionDate = date;
        positions.add(p);
        return p;
    }

    /**
     * Takes a limit order: an open one needs its margin and commission free, a close one enough lots
     * in its slot (SHFE: "3" closes today's, "1" yesterday's) not frozen by other close orders.
     */
    Order insert(JsonObject p, Market.State s, String orderSysId, String date, String time) throws Refused {
        String direction = Http.str(p, "Direction");
        String offset = Http.str(p, "FTDC_OF_Open");
        double price = p.has("LimitPrice") ? p.get("LimitPrice").getAsDouble() : 0;
        int volume = p.has("Volume") ? p.get("Volume").getAsInt() : 0;
        if (s == null) {
            throw new Refused(TradeServer.FAILURE, "找不到合约");
        }
        if (volume <= 0 || price <= 0 || !("0".equals(direction) || "1".equals(direction))) {
            throw new Refused(TradeServer.FAILURE, "报单价格或数量有误");
        }
        Order o = new Order();
        if ("0".equals(offset)) {
            o.frozenMargin = price * volume * s.volMul * marginRatio(s, "0".equals(direction));
            if (o.frozenMargin + price * volume * s.volMul * commissionRate > available()) {
                throw new Refused(TradeServer.FAILURE, "可用资金不足");
            }
        } else {
            boolean sell = "1".equals(direction);
            Position slot = slot(s.inst, sell ? "2" : "3", shfe(s) && !"3".equals(offset) ? "2" : "1", false);
            if (slot == null || slot.Position - (sell ? slot.ShortFrozen : slot.LongFrozen) < volume) {
                throw new Refused(TradeServer.FAILURE, "可平仓位不足");
            }
            if (sell) {
                slot.ShortFrozen += volume;
            } else {
                slot.LongFrozen += volume;
            }
            o.closing = slot;
        }
        o.OrderSysID = orderSysId;
        o.InstrumentID = s.inst;
        o.InvestorID = o.UserID = account;
        o.Direction = direction;
        o.CombOffsetFlag = offset;
        o.LimitPrice = price;
        o.VolumeTotalOriginal = o.VolumeTotal = volume;
        o.InsertDate = o.TradingDay = date;
        o.InsertTime = time;
        orders.add(o);
        return o;
    }

    /** A buy fills once the last price is at or below its limit, a sell at or above; at that price. */
    boolean crosses(Order o, Market.State s) {
        return "3".equals(o.OrderStatus) && o.InstrumentID.equals(s.inst)
                && ("0".equals(o.Direction) ? s.last <= o.LimitPrice : s.last >= o.LimitPrice);
    }

    void fill(Order o, Market.State s, String tradeId, String date, String time) {
        double price = s.last;
        int volume = o.VolumeTotal;
        double value = price * volume * s.volMul;
        commission += value * commissionRate;
        if (o.closing == null) {
            Position slot = slot(s.inst, "0".equals(o.Direction) ? "2" : "3", "1", true);
            slot.Position += volume;
            slot.PositionCost += value;
        } else {
            Position slot = o.closing;
            double cost = slot.PositionCost * volume / slot.Position;
            closeProfit += "2".equals(slot.PosiDirection) ? value - cost : cost - value;
            slot.PositionCost -= cost;
            slot.Position -= volume;
            release(o);
        }
        o.OrderStatus = "0";
        o.VolumeTraded = volume;
        o.VolumeTotal = 0;
        Trade t = new Trade();
        t.TradeID = tradeId;
        t.OrderSysID = o.OrderSysID;
        t.InstrumentID = o.InstrumentID;
        t.Direction = o.Direction;
        t.OffsetFlag = o.CombOffsetFlag;
        t.Price = price;
        t.Volume = volume;
        t.TradeDate = date;
        t.TradeTime = time;
        trades.add(t);
    }

    void cancel(Order o) throws Refused {
        if (!"3".equals(o.OrderStatus)) {
            throw new Refused(TradeServer.FAILURE, "报单已成交或已撤销，不能撤单");
        }
        o.OrderStatus = "5";
        release(o);
    }

    private void release(Order o) {
        if (o.closing != null) {
            if ("1".equals(o.Direction)) {
                o.closing.ShortFrozen -= o.VolumeTotal;
            } else {
                o.closing.LongFrozen -= o.VolumeTotal;
            }
        }
    }

    Order order(String orderSysId) {
        for (Order o : orders) {
            if (o.OrderSysID.equals(orderSysId)) {
                return o;
            }
        }
        return null;
    }

    double positionProfit() {
        double profit = 0;
        for (Position p : positions) {
            Market.State s = market.byInstrument(p.InstrumentID);
            double value = s.last * p.Position * s.volMul;
            profit += "2".equals(p.PosiDirection) ? value - p.PositionCost : p.PositionCost - value;
        }
        return profit;
    }

    /** Margin of the positions at their open prices. */
    double currMargin() {
        double margin = 0;
        for (Position p : positions) {
            margin += p.PositionCost * marginRatio(market.byInstrument(p.InstrumentID), "2".equals(p.PosiDirection));
        }
        return margin;
    }

    double frozenMargin() {
        double frozen = 0;
        for (Order o : orders) {
            frozen += "3".equals(o.OrderStatus) ? o.frozenMargin : 0;
        }
        return frozen;
    }

    double balance() {
        return preBalance + deposit - withdraw + closeProfit + positionProfit() - commission;
    }

    double available() {
        return balance() - currMargin() - frozenMargin();
    }

    /** Floating gains can't be taken out. */
    double withdrawQuota() {
        return Math.max(0, available() - Math.max(0, positionProfit()));
    }

    /**
     * Bank to futures (in) needs the bank and fund passwords and the bank balance; futures to bank
     * the fund password and the withdraw quota. Both are recorded, done or refused for the amount.
     */
    void transfer(boolean in, JsonObject p, String date, String time) throws Refused {
        if (!fundPassword.equals(Http.str(p, "FundPsw")) || in && !bank.password.equals(Http.str(p, "BankPsw"))) {
            throw new Refused(TradeServer.WRONG_PWD, "密码错误");
        }
        double amount = p.has("Amount") ? p.get("Amount").getAsDouble() : 0;
        if (amount <= 0) {
            throw new Refused(TradeServer.FAILURE, "转账金额有误");
        }
        Transfer t = new Transfer();
        t.TradingDay = date;
        t.TradeTime = time;
        t.TradeAmount = amount;
        t.TradeCode = in ? "202001" : "202002";
        transfers.add(t);
        if (in ? bank.balance < amount : withdrawQuota() < amount) {
            t.ErrorID = in ? TradeServer.BANK_BALANCE : TradeServer.FAILURE;
            t.ErrorMsg = in ? "银行帐户余额不足" : "可取资金不足";
            throw new Refused(t.ErrorID, t.ErrorMsg);
        }
        t.ErrorMsg = "成功";
        bank.balance += in ? -amount : amount;
        if (in) {
            deposit += amount;
        } else {
            withdraw += amount;
        }
    }
}
