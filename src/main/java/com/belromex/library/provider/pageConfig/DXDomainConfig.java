/*
 * Maps each PageDomainType to the web page address the app opens, in a production and a debug
 * variant, and getDomain hands out one of the two maps by a flag. Both maps hold the same 19 keys,
 * so switching the flag never makes a present lookup go missing. A key absent from both gets null
 * from the map.
 */
package com.belromex.library.provider.pageConfig;

import java.util.HashMap;
import java.util.Map;

public class DXDomainConfig {
    /**
     * Filled once, when the class loads, by the instance initializer of an anonymous HashMap
     * subclass; nothing shown changes it afterwards.
     */
    private static final Map<PageDomainType, String> PRODUCT = new HashMap<PageDomainType, String>() {
        {
            put(PageDomainType.OPEN_ACCOUNT_PAGE, "https://jsapp.futuresapp.example/jsapp/app/futures_qhaccount/index.html");
            put(PageDomainType.HOW_TO_USE_FIVE, "http://client.datacenter.example/hd/saleFive/index.html");
            put(PageDomainType.DISCOVER_SCHOOL_PAGE, "http://client.datacenter.example/hd/xsxt/index.html");
            // The production value ends in a bare question mark, while the debug one already
            // carries env=development. Text a caller appends therefore lands right after the ? in
            // production but directly after that parameter in debug.
            put(PageDomainType.DISCOVER_ACTIVITY_PAGE, "http://az.mobile-static-service.datacenter.example/activity.list/activity.list.html?");
            put(PageDomainType.TRADE_COURSOR_STOP_PROFIT_LOSS_PAGE, "http://client.datacenter.example/hd/saleFive/zsd.html");
            put(PageDomainType.TRADE_COURSOR_DELEGATE_PAGE, "http://client.datacenter.example/hd/saleFive/wtd.html");
            put(PageDomainType.CONDITION_ORDER_URL_PAGE, "http://client.datacenter.example/hd/saleFive/tjd.html");
            put(PageDomainType.TRADE_PLAN_PAGE, "http://az.mobile-static-service.datacenter.example/gaoshou/index.html");
            put(PageDomainType.LIVE_PAGE, "http://jsapp.futuresapp.example/jsapp/applive");
            put(PageDomainType.APP_USAGE, "http://client.datacenter.example/hd/tos/ryqhService.html");
            // Ends with a slash, so appending a name needs no separator.
            put(PageDomainType.CHAT_IMAGE, "http://files.crm.datacenter.example/");
            put(PageDomainType.TRADE_SING_SECURE_PROTOCOL, "http://client.datacenter.example/hd/tos/generationPerfor.html");
            put(PageDomainType.ARTICLE_URL, "https://jsapp.futuresapp.example/jsapp/app/futures_app_news/article.html");
            // The %d placeholder must be filled before use: for example, String.format(url, 7)
            // yields ...index.html?id=7, and an unformatted value keeps the literal %d.
            put(PageDomainType.GETTING_START, "http://jsapp.investhub.example/jsapp/APP/getstart/index.html?id=%d");
            put(PageDomainType.USER_REGISTER, "https://jsapp.futuresapp.example/jsapp/app/futures_register/index.html");
            put(PageDomainType.ABOUTUS, "https://jsapp.futuresapp.example/jsapp/app/futures_aboutus/index.html");
            put(PageDomainType.NEWUSE, "https://jsapp.futuresapp.example/jsapp/app/futures_newuser/index.html");
            put(PageDomainType.ABOUTPLAT, "https://jsapp.futuresapp.example/jsapp/app/futures_terrace/index.html");
            put(PageDomainType.FORGET_PASSWORD, "https://jsapp.futuresapp.example/jsapp/app/futures_forgotpass/index.html");

        }
    };
    /**
     * Debug counterpart of PRODUCT with the same keys; 11 entries differ from production and the
     * other 8 are identical strings.
     */
    private static final Map<PageDomainType, String> TEST = new HashMap<PageDomainType, String>() {
        {
            put(PageDomainType.OPEN_ACCOUNT_PAGE, "https://test-jsapp.futuresapp.example/jsapp/app/futures_qhaccount/index.html");
            put(PageDomainType.HOW_TO_USE_FIVE, "http://client.datacenter.example/hd/saleFive/index.html");
            put(PageDomainType.DISCOVER_SCHOOL_PAGE, "http://client.datacenter.example/hd/xsxt/index.html");
            put(PageDomainType.DISCOVER_ACTIVITY_PAGE, "http://az.mobile-static-service.datacenter.example/activity.list/activity.list.html?env=development");
            put(PageDomainType.TRADE_COURSOR_STOP_PROFIT_LOSS_PAGE, "http://client.datacenter.example/hd/saleFive/zsd.html");
            put(PageDomainType.TRADE_COURSOR_DELEGATE_PAGE, "http://client.datacenter.example/hd/saleFive/wtd.html");
            put(PageDomainType.CONDITION_ORDER_URL_PAGE, "http://client.datacenter.example/hd/saleFive/tjd.html");
            put(PageDomainType.TRADE_PLAN_PAGE, "http://az.mobile-static-service.datacenter.example/gaoshou/index.html");
            put(PageDomainType.LIVE_PAGE, "http://test-jsapp.futuresapp.example/jsapp/applive");
            put(PageDomainType.APP_USAGE, "http://client.datacenter.example/hd/tos/ryqhService.html");
            put(PageDomainType.CHAT_IMAGE, "http://192.168.19.164/chatfiles/");
            put(PageDomainType.TRADE_SING_SECURE_PROTOCOL, "http://client.datacenter.example/hd/tos/generationPerfor.html");
            put(PageDomainType.ARTICLE_URL, "https://test-jsapp.futuresapp.example/jsapp/app/futures_app_news/article.html");
            put(PageDomainType.GETTING_START, "http://test.jsapp.investhub.example/jsapp/APP/getstart/index.html?id=%d");
            put(PageDomainType.USER_REGISTER, "https://test-jsapp.futuresapp.example/jsapp/app/futures_register/index.html");
            put(PageDomainType.ABOUTUS, "https://test-jsapp.futuresapp.example/jsapp/app/futures_aboutus/index.html");
            put(PageDomainType.NEWUSE, "https://test-jsapp.futuresapp.example/jsapp/app/futures_newuser/index.html");
            put(PageDomainType.ABOUTPLAT, "https://test-jsapp.futuresapp.example/jsapp/app/futures_terrace/index.html");
            put(PageDomainType.FORGET_PASSWORD, "https://test-jsapp.futuresapp.example/jsapp/app/futures_forgotpass/index.html");

        }
    };

    /**
     * Returns the stored map itself rather than a copy, so every caller shares one instance and a
     * put or remove by one is seen by all later lookups; isDebug true picks TEST.
     */
    public static Map<PageDomainType, String> getDomain(boolean isDebug) {
        return isDebug ? TEST : PRODUCT;
    }
}
