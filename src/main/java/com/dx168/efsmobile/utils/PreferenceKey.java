/*
 * Holds string keys as public static final compile-time constants and has no behaviour. Other
 * classes inline these literals, so changing a value makes code look up a different entry, and a
 * value already saved under the old string is no longer found through that key.
 */
package com.dx168.efsmobile.utils;

public class PreferenceKey {

    public static final String KEY_USER_INFO = "user_info";

    public static final String KEY_CSR_INFO = "csr_info";

    public static final String KEY_CHAT_LATEST_TIME = "chat_latest_time";
    public static final String KEY_CHAT_GUIDE_SHOWED = "chat_guide_showed";
    /**
     * The trailing underscore marks this as a prefix: callers append their own suffix to form the
     * full key, so one flag is stored per suffix rather than a single shared entry.
     */
    public static final String KEY_QUOTE_GUIDE_SHOWED_PREFIX = "quote_guide_showed_";

    public static final String KEY_FIRST_USE = "first_use";

    public static final String KEY_CUSTOM_VER = "custom_ver";

    public static final String KEY_INST_VER = "inst_ver";

    /**
     * This key and the next use dotted, namespaced strings, unlike the underscore style of most
     * keys here, so they must be copied exactly when they are read or written.
     */
    public static final String KEY_DISCOVER_DESCRIPTION = "efs.discovery.subtitles";

    public static final String KEY_PHONE_NUMBER = "efs.secretary.callMeBackPhone";

    public static final String KEY_LAUNCH_ACTIVITY = "launch_activity";

    public static final String KEY_RECORD_ID = "record_id";

    public static final String KEY_LAUNCH_ACTIVITY_TIMES = "launch_activity_times";

    public static final String KEY_HAS_NEW_CHAT = "has_new_chat";

    public static final String KEY_HAS_NEW_POINT = "has_new_point";

    public static final String KEY_SPLASH_SHOWN = "splash_shown";

    public static final String KEY_VOICE_CALL_STATUS = "voice_call_status";
    public static final String KEY_CSR_CAN_CALL = "csr_can_call";

    public static final String KEY_GUIDE_HOME_SHOWN = "guide_home_shown";
    public static final String KEY_GUIDE_EXPERT_SHOWN = "guide_expert_shown";

    /**
     * The two verification-time keys use different naming styles, so each must be referenced
     * through its own constant.
     */
    public static final String KEY_BIND_VARIF_TIME = "key_bind_varif_time";

    public static final String KEY_VARIFCODE_TIME = "varifCodeTime";

    public static final String KEY_LAST_LOGIN_USER_NAME = "last_login_user_name";

    public static final String KEY_LAST_TRADE_LOGIN_PLATFORM = "last_trade_login_platform";

    public static final String KEY_IS_CHANGED = "is_changed";

    public static final String KEY_IS_FIRST_INIT_TRADE = "is_first_init_trade";

    public static final String KEY_SWITCH_WX_LOGIN = "switch_wx_login";

    public static final String KEY_SWITCH_PUSH = "switch_newsPush";

    public static final String KEY_GG_NOTICE = "gg_notice";

    public static final String KEY_SWITCH_QUOTEPUSH = "switch_quotePush";

    public static final String KEY_SET_GESTURE_COOLDOWN = "setGestureCooldown";

    public static final String KEY_SET_GESTURE_ERRORTIME = "setGestureErrorTime";

    public static final String KEY_CACHE_LAST_BID = "cache_last_bid";

    public static final String KEY_CACHE_LAST_BID_CLOSE_TIMES = "cache_last_bid_close_times";

    public static final String KEY_CACHE_PUBLISHED_ACTIVITIES = "cache_published_activities";

    public static final String KEY_HAS_NEW_LIVE_CHAT = "has_new_live_chat";

    public static final String KEY_USER_SELECTED_QUOTE_CATEGORIES = "user_selected_quote_categories";

    /**
     * The cache_home_ keys here and the sp_cache_home_ keys below are separate strings, so an
     * entry written under one set is not visible under the other. Calendar, column, importevent
     * and newsexpress appear in both sets, while live, financial and ad appear only in the sp set.
     */
    public static final String KEY_CACHE_HOME_CALENDAR = "cache_home_calendar";
    public static final String KEY_CACHE_HOME_COLUMN = "cache_home_column";
    public static final String KEY_CACHE_HOME_IMPORTEVENT = "cache_home_importevent";
    public static final String KEY_CACHE_HOME_NEWSEXPRESS = "cache_home_newsexpress";
    public static final String KEY_CACHE_DYNAMIC_LIST = "cache_dynamic_list";


    public static final String KEY_SP_HOME_LIVE = "sp_cache_home_live";
    public static final String KEY_SP_HOME_CALENDAR = "sp_cache_home_calendar";
    public static final String KEY_SP_HOME_COLUMN = "sp_cache_home_column";
    public static final String KEY_SP_HOME_FINANCIAL = "sp_cache_home_financial";
    public static final String KEY_SP_HOME_IMPORTEVENT = "sp_cache_home_importevent";
    public static final String KEY_SP_HOME_NEWSEXPRESS = "sp_cache_home_newsexpress";
    public static final String KEY_SP_HOME_AD = "sp_cache_home_ad";


    /**
     * The bsy and ssy pairs differ only in their first segment, so each pair stores its own
     * hideOpenAccount and hideChat values.
     */
    public static final String KEY_BY_HIDE_OPEN_ACCOUNT ="bsy.common.hideOpenAccount";
    public static final String KEY_BY_HIDE_CHAT ="bsy.common.hideChat";

    public static final String KEY_SY_HIDE_OPEN_ACCOUNT ="ssy.common.hideOpenAccount";
    public static final String KEY_SY_HIDE_CHAT ="ssy.common.hideChat";

    /**
     * The yg and dx keys likewise differ only in their first segment, giving two independent
     * entries.
     */
    public static final String KEY_YG_INVEST_CLASS = "yg.investment.class";
    public static final String KEY_DX_INVEST_CLASS = "dx.investment.class";

    public static final String KEY_TRADEDAY = "trade_day";



    public static final String KEY_ROOM_ID = "room_id";
    public static final String KEY_ROOM_TIME = "room_time";

    /**
     * The stored string ends in "times", not the singular form used in the constant's name, so the
     * literal must be kept as written for stored entries to be found.
     */
    public static final String KEY_CACHE_DYNAMIC_LIST_LAST_LOAD_TIME = "cache_dynamic_list_last_load_times";


}
