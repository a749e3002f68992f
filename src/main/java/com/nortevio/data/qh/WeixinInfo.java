package com.nortevio.data.qh;

/**
 * The WeChat account linked to the user (WeChat's own field names).
 */
public class WeixinInfo {
    private String unionid;
    private String nickname;
    private String headimgurl;

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
