/*
 * Holds one Gson, built at class load and shared by every caller; TradeProxy parses trade packets
 * with it and TradeHelper reads the stored config.
 */
package com.dx168.trade;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 交易包的 Gson：日期为 yyyyMMdd，枚举按常量名
 */
public class TradeGsonHelper {
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyyMMdd").create();

    public static Gson getGson() {
        return GSON;
    }
}
