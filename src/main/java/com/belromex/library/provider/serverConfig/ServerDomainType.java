package com.belromex.library.provider.serverConfig;

import com.nortevio.data.e.Server;

/**
 * The app's server domains (hosts in DXDomainConfig). ParamsInterceptor adds appId to the requests
 * of a domain whose appId is set (Domain.setDOMAIN keeps it at the current server's id). Only
 * MOBILESERVICE (update check: the latest version is the app's) and GO_SMS_SERVER (captcha token
 * and SMS code: the SMS goes out under the app's name) carry one, because their callers send no
 * app id of their own. QH_USER_CENTER callers send appId themselves
 * (bindPhone, changeHeadImg), so a second one would double it; YGJRY and ACTIVITY callers send the
 * same id as serverId.
 */
public enum ServerDomainType {
    AGENT, QUOTES, JRY, USER_CENTER, QH_USER_CENTER, SMS_VERIFY, EASECHAT, MOBILESERVICE_OLD,
    MOBILESERVICE(true), STATISTICS, LOGINSERVER, USER_PERMISSION, TRADE_PLAN, OPEN_ACCOUNT_SERVER,
    YGJRY, TRADE, ACTIVITY, CONFIG, WXLOGIN, HOME_COLUMN_LIVE, NEW_UPLOAD, GOLDEN_STAIR_PRESELL,
    INST_CODE, GO_SMS_SERVER(true);

    public String appId;

    ServerDomainType() {
        this(false);
    }

    ServerDomainType(boolean carriesAppId) {
        appId = carriesAppId ? String.valueOf(Server.YG.serverId) : null;
    }
}
