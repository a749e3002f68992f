/*
 * Server return codes with their numeric ids; fromId maps a raw errorCode back to a constant.
 */
package com.dx168.trade.model;

/**
 * 服务器的返回码
 */
public enum StatusCode {
    CLOSE_BID(-1), //该品种未开盘
    SUCCESS(0), //允许语句返回数据行的
    EMPTY(-6), //没有相关数据
    EXECUTE_SUCCESS(99999), //执行成功，未返回数据
    BUSINESS_FAILURE(1), //业务报错
    ADAPTER_IS_EMPTY(2), //业务类型不能为空
    ACCOUNT_OR_PASSWORD_IS_EMPTY(3), //账号/密码不能为空
    ROWS_OR_PAGE_IS(4), // rows/page 分页参数不能为空
    TOKEN_IS_EMPTY(5), //登录口令不能为空,交易账号过期，请重新登录
    NO_LOGIN(6), //http请求 未登录
    SYSTEM_ERROR(101), //系统错误，请检查
    WRONG_PWD(13), //登录密码不正确
    KICKED_OFF(40002); //已经在别处登陆

    private int id;

    private StatusCode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Scans values() in order; the ids are all distinct, so at most one matches, and an unknown id
     * such as 7 returns CLOSE_BID instead of null.
     */
    public static StatusCode fromId(int id) {
        StatusCode[] statusCodes = StatusCode.values();
        for (StatusCode status : statusCodes) {
            if (status.getId() == id) {
                return status;
            }
        }

        return CLOSE_BID;
    }
}
