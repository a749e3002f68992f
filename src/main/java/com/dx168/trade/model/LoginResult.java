package com.dx168.trade.model;

/**
 * 交易登录的应答：成功时带回登录口令，之后的请求以 TOKEN 携带它
 */
public class LoginResult extends Result {
    public String token;
}
