package com.dx168.trade.model;

/**
 * TradeException 的错误类别
 */
public enum ErrorCode {
    NETWORK_ERROR, //未连接、发送失败或应答超时
    TOKEN_IS_EXPIRED, //登录口令失效，需重新登录
    BUSINESS_ERROR //服务器拒绝了请求
}
