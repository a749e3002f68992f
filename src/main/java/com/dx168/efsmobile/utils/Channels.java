/*
 * Maps each channel string to a numeric sid, and gives the running install's channel and sid
 * through static getters. getChannelId and getSid both call initData first. initData reads the
 * channel through ChannelReaderUtil and stores the string and sid in static fields shared by both
 * getters, so either getter can be called first. An empty read, or a channel with no matching
 * constant, resolves to the first constant's pair. getReferer returns a fixed value that does not
 * depend on the channel.
 */
package com.dx168.efsmobile.utils;

import android.content.Context;
import android.text.TextUtils;

import com.leon.channel.helper.ChannelReaderUtil;

public enum Channels {
    /**
     * Each sid is one more than the one before it: _01 is 10072, so _30 is 10101. initData matches
     * on the string field, not on the enum name.
     */
    QHDYJ_Android_01("QHDYJ_Android_01", 10072),
    QHDYJ_Android_02("QHDYJ_Android_02", 10073),
    QHDYJ_Android_03("QHDYJ_Android_03", 10074),
    QHDYJ_Android_04("QHDYJ_Android_04", 10075),
    QHDYJ_Android_05("QHDYJ_Android_05", 10076),
    QHDYJ_Android_06("QHDYJ_Android_06", 10077),
    QHDYJ_Android_07("QHDYJ_Android_07", 10078),
    QHDYJ_Android_08("QHDYJ_Android_08", 10079),
    QHDYJ_Android_09("QHDYJ_Android_09", 10080),
    QHDYJ_Android_10("QHDYJ_Android_10", 10081),
    QHDYJ_Android_11("QHDYJ_Android_11", 10082),
    QHDYJ_Android_12("QHDYJ_Android_12", 10083),
    QHDYJ_Android_13("QHDYJ_Android_13", 10084),
    QHDYJ_Android_14("QHDYJ_Android_14", 10085),
    QHDYJ_Android_15("QHDYJ_Android_15", 10086),
    QHDYJ_Android_16("QHDYJ_Android_16", 10087),
    QHDYJ_Android_17("QHDYJ_Android_17", 10088),
    QHDYJ_Android_18("QHDYJ_Android_18", 10089),
    QHDYJ_Android_19("QHDYJ_Android_19", 10090),
    QHDYJ_Android_20("QHDYJ_Android_20", 10091),
    QHDYJ_Android_21("QHDYJ_Android_21", 10092),
    QHDYJ_Android_22("QHDYJ_Android_22", 10093),
    QHDYJ_Android_23("QHDYJ_Android_23", 10094),
    QHDYJ_Android_24("QHDYJ_Android_24", 10095),
    QHDYJ_Android_25("QHDYJ_Android_25", 10096),
    QHDYJ_Android_26("QHDYJ_Android_26", 10097),
    QHDYJ_Android_27("QHDYJ_Android_27", 10098),
    QHDYJ_Android_28("QHDYJ_Android_28", 10099),
    QHDYJ_Android_29("QHDYJ_Android_29", 10100),
    QHDYJ_Android_30("QHDYJ_Android_30", 10101);

    private String channelId;
    private int sid;

    /**
     * getReferer returns this without touching the channel caches, so it needs no Context.
     */
    private static final int REFERER = 3000007;

    /**
     * An empty string and -1 mark the caches as not yet filled, and initData reloads while either
     * one holds.
     */
    private static String channelIdCache = "";
    private static int sidCache = -1;

    Channels(String channelId, int sid) {
        this.channelId = channelId;
        this.sid = sid;
    }

    public static String getChannelId(Context mContext){
        initData(mContext);
        return channelIdCache;
    };
    public static int getSid(Context mContext){
        initData(mContext);
        return sidCache;
    };
    public static int getReferer(){
        return REFERER;
    };

    //读取渠道并查找对应的sid，未匹配时回退到第一个渠道
    private static void initData(Context context){
        // After one call finishes, the fallback guarantees a non-empty channel and a non-negative
        // sid, so later calls skip this block.
        if (TextUtils.isEmpty(channelIdCache) || sidCache<0){
            channelIdCache = ChannelReaderUtil.getChannel(context.getApplicationContext());
            for (Channels channel: Channels.values()){
                // The channelId fields are never null, so a null read matches nothing and then
                // reaches the fallback, because TextUtils.isEmpty(null) is true.
                if (TextUtils.equals(channel.channelId, channelIdCache)){
                    sidCache = channel.sid;
                    break;
                }
            }
            // Example: for a read of "QHDYJ_Android_31", no constant matches and sidCache stays
            // -1, so the caches become "QHDYJ_Android_01" and 10072.
            if (TextUtils.isEmpty(channelIdCache) || sidCache<0){
                channelIdCache = QHDYJ_Android_01.channelId;
                sidCache = QHDYJ_Android_01.sid;
            }
        }
    };

}
