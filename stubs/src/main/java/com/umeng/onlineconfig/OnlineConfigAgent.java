/*
 * Stand-in for the Umeng online-configuration SDK: answers as the service does when no
 * parameter is set (an empty value), so callers use their defaults.
 */
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public String getConfigParams(Context context, String key) {
        return "";
    }
}
