package com.dx168.efsmobile.utils;

import android.content.Context;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.config.entity.GlobalSetting;
import com.dx168.efsmobile.me.Event;
import com.nortevio.data.DXActivities;
import com.nortevio.data.DxActivity;
import com.nortevio.data.GsonUtil;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.UserHelper;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The app's shared state and switches: the chat entry and its representative, the channel's sid
 * and referer, the cached published activities, and the jumps one screen leaves for another.
 */
public class Util {
    private static final GlobalSetting GLOBAL_SETTING = new GlobalSetting();
    private static volatile int quoteJumpIndex;
    private static volatile String bidJumpInnerID = "";
    private static volatile boolean isShowAddButton;

    /**
     * The chat entry shows while the global setting enables the assistant and doesn't hide it.
     */
    public static boolean isShowChat(Context context) {
        return GLOBAL_SETTING.efs_secretary_enable && !GLOBAL_SETTING.getEfs_secretary_hidden();
    }

    /**
     * Fetches the user's customer-service representative and keeps it (UserHelper.getCsr); posts
     * Event.GetEasychatErrorEvent when there is none.
     */
    public static void getChatConfig(Context context) {
        final UserHelper userHelper = UserHelper.getInstance(context);
        ApiFactory.getEaseChatApi().getCsr(com.nortevio.tools.Util.getServer(context).serverId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.code == 1 && result.data != null) {
                        userHelper.saveCsr(result.data);
                    } else {
                        BusProvider.getInstance().post(new Event.GetEasychatErrorEvent());
                    }
                }, e -> BusProvider.getInstance().post(new Event.GetEasychatErrorEvent()));
    }

    /**
     * The quote tab's page to open next (home icons set it; 0 = the first page).
     */
    public static void setQuoteJumpIndex(int index) {
        quoteJumpIndex = index;
    }

    public static int getQuoteJumpIndex() {
        return quoteJumpIndex;
    }

    public static int getSid(Context context) {
        return Channels.getSid(context);
    }

    public static int getReferer(Context context) {
        return Channels.getReferer();
    }

    /**
     * The activities DxService cached last; empty before the first fetch.
     */
    public static List<DxActivity> getPublishedActivities(Context context) {
        String json = SharedPreferenceUtil.getString(context, PreferenceKey.KEY_CACHE_PUBLISHED_ACTIVITIES, null);
        DXActivities activities = GsonUtil.getGson().fromJson(json, DXActivities.class);
        return activities != null && activities.data != null ? activities.data : new ArrayList<DxActivity>();
    }

    /**
     * The instrument an order page opens with next ("" for its default).
     */
    public static String getBidJumpInnerID() {
        return bidJumpInnerID;
    }

    public static void setBidJumpInnerID(String innerID) {
        bidJumpInnerID = innerID;
    }

    /**
     * Whether the quote lists show their add/check controls (the custom-quote edit mode).
     */
    public static boolean getIsShowAddButton() {
        return isShowAddButton;
    }

    public static void setIsShowAddButton(boolean show) {
        isShowAddButton = show;
    }

    /**
     * Price warnings belong to an account: the warning setting shows to a signed-in user.
     */
    public static boolean isShowWarningSetting(Context context) {
        return UserHelper.getInstance(context).isLogin();
    }
}
