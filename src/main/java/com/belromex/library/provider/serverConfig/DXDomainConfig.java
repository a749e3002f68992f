/*
 * Maps each ServerDomainType to the base address of a backend service, with a production and a
 * debug table that getDomain chooses between by a flag. Both tables hold the same 24 keys. Every
 * value ends in a slash, which Retrofit requires of a base URL so that relative endpoint paths
 * append beneath it. Several keys share one address, so their calls reach the same host, yet each
 * entry must be edited on its own.
 */
package com.belromex.library.provider.serverConfig;

import java.util.HashMap;
import java.util.Map;

public class DXDomainConfig {
    /**
     * These fields are not final, though nothing shown reassigns them; the anonymous HashMap
     * subclass fills each one once at class load.
     */
    private static Map<ServerDomainType, String> PRODUCT = new HashMap<ServerDomainType, String>() {
        {
            put(ServerDomainType.AGENT, "http://az.compass-service.datacenter.example/");
            put(ServerDomainType.QUOTES, "http://hq.futuresapp.example/");
            put(ServerDomainType.JRY, "https://ygdevice.investhub.example/");
            put(ServerDomainType.USER_CENTER, "https://user-api.investhub.example/");
            put(ServerDomainType.QH_USER_CENTER, "https://user.futuresapp.example/");
            put(ServerDomainType.SMS_VERIFY, "http://api.datacenter.example/");
            put(ServerDomainType.EASECHAT, "https://tzgw.investhub.example/");
            put(ServerDomainType.MOBILESERVICE_OLD, "http://dx.mobile-service.datacenter.example/");
            put(ServerDomainType.MOBILESERVICE, "https://mc.futuresapp.example/");
            put(ServerDomainType.STATISTICS, "http://app-logs.datacenter.example/dx-post/");
            // The only production entry with an explicit port; the debug entry keeps that port on
            // a different host.
            put(ServerDomainType.LOGINSERVER, "http://app.gwstation.datacenter.example:5063/");
            put(ServerDomainType.USER_PERMISSION, "https://ucenter-permission.futuresapp.example/");
            put(ServerDomainType.TRADE_PLAN, "http://v.tradedesk.example/");
            put(ServerDomainType.OPEN_ACCOUNT_SERVER, "https://kaihu.investhub.example/");
            put(ServerDomainType.YGJRY, "https://device.futuresapp.example/futures-jry-device/");
            put(ServerDomainType.TRADE, "http://hdacs.tradedesk.example/");
            // Same address as MOBILESERVICE in both tables, so the two keys differ only in which
            // calls look them up.
            put(ServerDomainType.ACTIVITY, "https://mc.futuresapp.example/");
            put(ServerDomainType.CONFIG, "https://qh.configsite.example/cgi-bin/");
            put(ServerDomainType.WXLOGIN, "https://api.weixin.qq.com/");
            put(ServerDomainType.HOME_COLUMN_LIVE, "https://minilive.futuresapp.example/");
            // Equal to CONFIG in production. In debug, CONFIG drops the cgi-bin/ segment while
            // NEW_UPLOAD keeps it, so the two diverge only there.
            put(ServerDomainType.NEW_UPLOAD, "https://qh.configsite.example/cgi-bin/");
            put(ServerDomainType.GOLDEN_STAIR_PRESELL, "https://tzgw.investhub.example/");
            put(ServerDomainType.INST_CODE, "http://hq.futuresapp.example/");
            put(ServerDomainType.GO_SMS_SERVER, "https://sms.investhub.example/");

        }
    };
    /**
     * Debug table in which exactly four entries repeat the production address: AGENT, SMS_VERIFY,
     * STATISTICS and WXLOGIN. The others point elsewhere.
     */
    private static Map<ServerDomainType, String> TEST = new HashMap<ServerDomainType, String>() {
        {
            put(ServerDomainType.AGENT, "http://az.compass-service.datacenter.example/");
            put(ServerDomainType.QUOTES, "http://192.168.19.192:18000/");
            put(ServerDomainType.JRY, "http://test.dx.device.datacenter.example/");
            put(ServerDomainType.USER_CENTER, "http://test-user-api.investhub.example/");
            put(ServerDomainType.QH_USER_CENTER, "http://test-user.futuresapp.example/");
            put(ServerDomainType.SMS_VERIFY, "http://api.datacenter.example/");
            put(ServerDomainType.EASECHAT, "http://192.168.19.163:8083/investmentadviser/");
            put(ServerDomainType.MOBILESERVICE_OLD, "http://test.dx.mobile-service.datacenter.example/");
            put(ServerDomainType.MOBILESERVICE, "https://test-mc.futuresapp.example/");
            put(ServerDomainType.STATISTICS, "http://app-logs.datacenter.example/dx-post/");
            put(ServerDomainType.LOGINSERVER, "http://stapp.gwstation.datacenter.example:5063/");
            put(ServerDomainType.USER_PERMISSION, "https://test-ucenter-permission.futuresapp.example/");
            put(ServerDomainType.TRADE_PLAN, "http://test.v.tradedesk.example/");
            put(ServerDomainType.OPEN_ACCOUNT_SERVER, "https://test-kaihu.investhub.example/");
            put(ServerDomainType.YGJRY, "https://test-device.futuresapp.example/futures-jry-device/");
            // In debug, TRADE and TRADE_PLAN share one host, although production gives them
            // different ones.
            put(ServerDomainType.TRADE, "http://test.v.tradedesk.example/");
            put(ServerDomainType.ACTIVITY, "https://test-mc.futuresapp.example/");
            put(ServerDomainType.CONFIG, "http://pctest.configsite.example/");
            put(ServerDomainType.WXLOGIN, "https://api.weixin.qq.com/");
            put(ServerDomainType.HOME_COLUMN_LIVE, "https://test-minilive.futuresapp.example/");
            put(ServerDomainType.NEW_UPLOAD, "http://pctest.configsite.example/cgi-bin/");
            put(ServerDomainType.GOLDEN_STAIR_PRESELL, "http://192.168.19.163:8083/investmentadviser/");
            put(ServerDomainType.INST_CODE, "http://192.168.19.192:18000/");
            put(ServerDomainType.GO_SMS_SERVER, "https://test-sms.investhub.example/");

        }
    };

    /**
     * Returns the chosen map itself, not a copy, so all callers share and can alter one instance;
     * true selects TEST.
     */
    public static Map<ServerDomainType, String> getDomain(boolean isDebug) {
        return isDebug ? TEST : PRODUCT;
    }
}
