/*
 * Maps each command number to the class its reply body is parsed into. TradeProxy.onPacket looks
 * up a packet's number with fromId and parses the body as getResultType. Each listener then casts
 * the result to that same class.
 */
package com.dx168.trade.network;

import com.dx168.trade.model.LoginResult;
import com.dx168.trade.model.MarketStatus;
import com.dx168.trade.model.OrderResult;
import com.dx168.trade.model.QHBankInfo;
import com.dx168.trade.model.QHDelegateCallbackInfo;
import com.dx168.trade.model.QHHoldingInfo;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.TransferRecordResult;
import com.dx168.trade.model.UserFundInfo;
import com.dx168.trade.model.gg.QueryTradeBean;

/**
 * 交易服务器的命令号，及每个命令的应答包解析成的类型。请求包体为 Parameter 的 JSON，应答包体为
 * Result 的 JSON(行数据的字段与 errorCode/errorMsg/IsLast 平级)，多行的应答每行一个包，最后一个
 * IsLast 为 1。应答与请求同号，转账的应答除外(TRANSFER_IN_BACK/TRANSFER_OUT_BACK)；
 * MARKET_STATUS 与 ORDER_CALLBACK 由服务器推送
 */
public enum Command {
    /**
     * Numbers must stay unique, because fromId returns the first match.
     */
    LOGIN(6001, LoginResult.class),
    LOGOUT(6002, Result.class),
    MARKET_STATUS(6003, MarketStatus.class),
    QUERY_FUND(6010, UserFundInfo.class),
    QUERY_HOLDING(6011, QHHoldingInfo.class),
    QUERY_ORDER(6012, OrderResult.class),
    QUERY_TRADE(6013, QueryTradeBean.class),
    QUERY_BANK(6014, QHBankInfo.class),
    QUERY_TRANSFER_RECORD(6015, TransferRecordResult.class),
    CONFIRM_SETTLEMENT(6016, Result.class),
    ORDER_INSERT(6020, Result.class),
    ORDER_ACTION(6021, Result.class),
    ORDER_CALLBACK(6022, QHDelegateCallbackInfo.class),
    TRANSFER_IN(6030, Result.class),
    TRANSFER_IN_BACK(6031, Result.class),
    TRANSFER_OUT(6032, Result.class),
    TRANSFER_OUT_BACK(6033, Result.class),
    MODIFY_PASSWORD(6040, Result.class),
    MODIFY_FUND_PASSWORD(6041, Result.class);

    private final int id;
    /**
     * Changing a type here changes what TradeProxy builds, so the cast in that command's listener
     * must change with it.
     */
    private final Class<? extends Result> resultType;

    Command(int id, Class<? extends Result> resultType) {
        this.id = id;
        this.resultType = resultType;
    }

    public int getId() {
        return id;
    }

    public Class<? extends Result> getResultType() {
        return resultType;
    }

    /**
     * Scans every constant in turn; for example, 6013 gives QUERY_TRADE, while an unlisted number
     * gives null and TradeProxy drops the packet.
     */
    public static Command fromId(int id) {
        for (Command command : values()) {
            if (command.id == id) {
                return command;
            }
        }
        return null;
    }
}
