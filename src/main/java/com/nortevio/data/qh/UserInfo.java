package com.nortevio.data.qh;

import java.util.List;

/**
 * The user centre's record of the signed-in user (login, token login, bind phone, head image,
 * nickname all answer with it).
 */
public class UserInfo {
    public String token;
    public String username;
    public String nickname;
    public String phone;
    public String headImage;
    public String brokerCode;
    public int userType;
    public String hxId;
    public String hxPwd;
    public String tradeAccount;
    public int companyId;
    public WeixinInfo weixin;
    public List<TradeAccountInfo> tradeAccountInfos;

    public String getHeadImage() {
        return headImage;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getBrokerCode() {
        return brokerCode;
    }
}
