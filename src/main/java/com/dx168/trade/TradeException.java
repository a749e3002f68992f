/*
 * Carries a failed trade request's status, message and error category. TradeApi builds it with
 * network for send failures and timeouts, and with of for error replies.
 */
package com.dx168.trade;

import com.dx168.trade.model.ErrorCode;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.StatusCode;

/**
 * 交易请求的失败：status 为服务器的返回码(网络错误为 -1)，msg 为提示
 */
public class TradeException extends Exception {
    public final int status;
    public final String msg;
    public final ErrorCode errorCode;

    public TradeException(int status, String msg, ErrorCode errorCode) {
        super(msg);
        this.status = status;
        this.msg = msg;
        this.errorCode = errorCode;
    }

    static TradeException network(String msg) {
        // Network failures use StatusCode.CLOSE_BID's id as status with NETWORK_ERROR.
        return new TradeException(StatusCode.CLOSE_BID.getId(), msg, ErrorCode.NETWORK_ERROR);
    }

    static TradeException of(Result result) {
        // Only the TOKEN_IS_EMPTY state maps to TOKEN_IS_EXPIRED. Every other error state maps to
        // BUSINESS_ERROR.
        return new TradeException(result.state, result.msg, result.state == StatusCode.TOKEN_IS_EMPTY.getId()
                ? ErrorCode.TOKEN_IS_EXPIRED : ErrorCode.BUSINESS_ERROR);
    }

    @Override
    public String toString() {
        return "TradeException{status=" + status + ", msg=" + msg + ", errorCode=" + errorCode + "}";
    }
}
