/*
 * Keeps the trade login state across app runs in shared preferences and holds in-memory copies of
 * the fund info and market status. A saved token is paired with the account taken from
 * TradeProxy's last LOGIN request. isShouldGoToLogin combines the token with the stored login
 * type. The market status is written by TradeProxy from pushed packets, while callers set the fund
 * cache and sign-out drops it.
 */
package com.dx168.trade;

import android.content.Context;
import android.text.TextUtils;

import com.dx168.trade.model.MarketStatus;
import com.dx168.trade.model.UserFundInfo;
import com.dx168.trade.model.gg.TradeConfig;
import com.nortevio.tools.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易登录状态(口令、账号、登录类型，存于偏好设置)及资金、市场状态的缓存
 */
public class TradeHelper {
    private static final String KEY_TOKEN = "trade_login_token";
    private static final String KEY_ACCOUNT = "trade_login_account";
    private static final String KEY_LOGIN_TYPE = "trade_login_type";
    private static final String KEY_TRADE_CONFIG = "trade_config";

    /**
     * Volatile, so a value written on one thread is seen by reads on another; null until set and
     * again after tradeSignOut.
     */
    private static volatile UserFundInfo qhFund;
    private static volatile MarketStatus marketStatus;

    public static boolean hasLoginToken(Context context) {
        return !TextUtils.isEmpty(SharedPreferenceUtil.getString(context, KEY_TOKEN, ""));
    }

    /**
     * 保存登录口令，及取得它的交易账号
     */
    public static void saveLoginToken(Context context, String token) {
        SharedPreferenceUtil.saveString(context, KEY_TOKEN, token);
        // If no LOGIN was sent, or it carried no trader id, the stored account is left unchanged.
        String account = TradeProxy.getInstance().getLoginAccount();
        if (!TextUtils.isEmpty(account)) {
            saveLoginAccount(context, account);
        }
    }

    public static void clearLoginToken(Context context) {
        SharedPreferenceUtil.removeKey(context, KEY_TOKEN);
    }

    public static String getLoginAccount(Context context) {
        return SharedPreferenceUtil.getString(context, KEY_ACCOUNT, "");
    }

    public static void saveLoginAccount(Context context, String account) {
        SharedPreferenceUtil.saveString(context, KEY_ACCOUNT, account);
    }

    public static void clearLoginAccount(Context context) {
        SharedPreferenceUtil.removeKey(context, KEY_ACCOUNT);
    }

    /**
     * 0 未登录交易，1 已登录交易账号
     */
    public static void setLoginType(Context context, int type) {
        // Stored as a long, so it must be read back with getLong, as isShouldGoToLogin does.
        SharedPreferenceUtil.saveLong(context, KEY_LOGIN_TYPE, type);
    }

    /**
     * 登录失败后清除口令和登录类型，账号保留
     */
    public static void clearLoginInfo(Context context) {
        clearLoginToken(context);
        setLoginType(context, 0);
    }

    /**
     * 没有口令或未以交易账号登录时需先去交易登录
     */
    public static boolean isShouldGoToLogin(Context context) {
        // Example: a saved token with type 1 gives false; an empty token, or type 0 after
        // clearLoginInfo, gives true.
        return !hasLoginToken(context) || SharedPreferenceUtil.getLong(context, KEY_LOGIN_TYPE, 0) != 1;
    }

    public static boolean isTradeLogin() {
        return TradeProxy.getInstance().isLogin();
    }

    /**
     * 退出交易登录：注销服务器口令，清除本地口令和资金缓存
     */
    public static void tradeSignOut(Context context) {
        // Runs before the local token is cleared; TradeProxy sends LOGOUT only while it still
        // holds a server token. The stored account and login type stay.
        TradeProxy.getInstance().signOut();
        clearLoginToken(context);
        qhFund = null;
    }

    /**
     * 可交易品种的配置(偏好设置 trade_config 中的 TradeConfig JSON)，没有时为空表
     */
    public static List<TradeConfig.QuoteConfig> getQuotes(Context context) {
        String json = SharedPreferenceUtil.getString(context, KEY_TRADE_CONFIG, "");
        // A missing or empty setting skips parsing, and a null parse result also ends in the empty
        // list below.
        TradeConfig config = TextUtils.isEmpty(json) ? null : TradeGsonHelper.getGson().fromJson(json, TradeConfig.class);
        // The JSON is parsed again on every call, so each call returns a new list.
        return config == null || config.quotes == null ? new ArrayList<TradeConfig.QuoteConfig>() : config.quotes;
    }

    public static UserFundInfo getQhFund() {
        return qhFund;
    }

    public static void setQhFund(UserFundInfo fund) {
        qhFund = fund;
    }

    public static boolean isConnected() {
        return TradeProxy.getInstance().isConnected();
    }

    /**
     * Returns the last pushed status, or null before the first MARKET_STATUS packet; the context
     * is not used.
     */
    public static MarketStatus getMarketStatus(Context context) {
        return marketStatus;
    }

    static void setMarketStatus(MarketStatus status) {
        marketStatus = status;
    }
}
