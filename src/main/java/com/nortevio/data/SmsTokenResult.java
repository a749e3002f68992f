package com.nortevio.data;

/**
 * The SMS server's answer: code 1 with a token (image-captcha token or SMS token), else msg or
 * reason tells why.
 */
public class SmsTokenResult {
    private int code;
    private String token;
    private String msg;
    private String reason;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getMsg() {
        return msg;
    }

    public String getReason() {
        return reason;
    }
}
