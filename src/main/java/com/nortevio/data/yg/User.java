package com.nortevio.data.yg;

/**
 * The signed-in user as UserHelper keeps it; UserHelper fills it from the user centre's UserInfo
 * (same field names).
 */
public class User {
    private String username;
    private String nickname;
    private String phone;
    private int userType;
    private String hxId;
    private String hxPwd;
    private String tradeAccount;
    private int companyId;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * 0 guest ... 3 and above: a full account (HomeFragment).
     */
    public int getUserType() {
        return userType;
    }

    public String getHXID() {
        return hxId;
    }

    public String getHXIDPwd() {
        return hxPwd;
    }

    public String getTradeAccount() {
        return tradeAccount;
    }

    public void setTradeAccount(String tradeAccount) {
        this.tradeAccount = tradeAccount;
    }

    public int getCompanyId() {
        return companyId;
    }
}
