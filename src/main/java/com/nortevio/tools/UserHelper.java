package com.nortevio.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nortevio.data.GsonUtil;
import com.nortevio.data.qh.TradeAccountInfo;
import com.nortevio.data.qh.UserInfo;
import com.nortevio.data.qh.WeixinInfo;
import com.nortevio.data.yg.Csr;
import com.nortevio.data.yg.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user: token, user, user info (with its WeChat link and trade accounts), the
 * customer-service representative and per-user flags, kept in their own preferences file so they
 * outlive the process and logout drops them all. Signed in = a token is kept.
 */
public class UserHelper {
    public static final String TOKEN = "token";
    public static final String NEED_SHOW_SIGN = "need_show_sign";
    public static final String SUCCESS = "success";
    private static final String KEY_USER = "user";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_CSR = "csr_info";

    private static UserHelper instance;
    private final Context application;
    private final SharedPreferences preferences;

    UserHelper(Context context) {
        application = context.getApplicationContext();
        preferences = application.getSharedPreferences("efs_user", Context.MODE_PRIVATE);
    }

    /**
     * One helper per application (a test's new application gets a new one).
     */
    public static synchronized UserHelper getInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new UserHelper(context);
        }
        return instance;
    }

    /**
     * The token of the signed-in user for requests made without a Context (ApiFactory); null
     * before anything looked the user up.
     */
    public static synchronized String currentToken() {
        return instance == null ? null : instance.getToken();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        return preferences.getString(TOKEN, "");
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    private <T> T read(String key, Class<T> type) {
        T value = GsonUtil.getGson().fromJson(preferences.getString(key, null), type);
        try {
            return value != null ? value : type.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Never null: an empty user while no one is signed in.
     */
    public User getUser() {
        return read(KEY_USER, User.class);
    }

    public void saveUser(User user) {
        putString(KEY_USER, GsonUtil.getGson().toJson(user));
    }

    public UserInfo getUserInfo() {
        return read(KEY_USER_INFO, UserInfo.class);
    }

    public boolean hasUserInfo() {
        return preferences.contains(KEY_USER_INFO);
    }

    /**
     * Keeps the info, its token (when it carries one) and the user made from it; a trade account
     * set on the user before stays when the info has none.
     */
    public void saveUserInfo(UserInfo userInfo) {
        String tradeAccount = getUser().getTradeAccount();
        String json = GsonUtil.getGson().toJson(userInfo);
        User user = GsonUtil.getGson().fromJson(json, User.class);
        if (TextUtils.isEmpty(user.getTradeAccount())) {
            user.setTradeAccount(tradeAccount);
        }
        SharedPreferences.Editor editor = preferences.edit().putString(KEY_USER_INFO, json)
                .putString(KEY_USER, GsonUtil.getGson().toJson(user));
        if (!TextUtils.isEmpty(userInfo.token)) {
            editor.putString(TOKEN, userInfo.token);
        }
        editor.apply();
    }

    public boolean hasPhone() {
        return !TextUtils.isEmpty(getUser().getPhone());
    }

    public boolean hasWeixin() {
        WeixinInfo weixin = getUserInfo().weixin;
        return weixin != null && !TextUtils.isEmpty(weixin.getUnionid());
    }

    /**
     * Never null: an empty one when no WeChat account is linked.
     */
    public WeixinInfo getWeixin() {
        WeixinInfo weixin = getUserInfo().weixin;
        return weixin != null ? weixin : new WeixinInfo();
    }

    public List<TradeAccountInfo> getTradeAccountInfos() {
        List<TradeAccountInfo> infos = getUserInfo().tradeAccountInfos;
        return infos != null ? infos : new ArrayList<TradeAccountInfo>();
    }

    public boolean hasTradeAccountInfo() {
        return !getTradeAccountInfos().isEmpty();
    }

    public Csr getCsr() {
        return read(KEY_CSR, Csr.class);
    }

    public void saveCsr(Csr csr) {
        putString(KEY_CSR, GsonUtil.getGson().toJson(csr));
    }

    /**
     * Drops the token, the user and every per-user flag.
     */
    public void logout() {
        preferences.edit().clear().apply();
    }
}
