package com.dx168.efsmobile.utils;

import android.content.Context;

import com.umeng.message.PushAgent;

/**
 * This device's link with the push service.
 */
public class DeviceTokenManager {

    /**
     * Unbinds the user from this device's push token, so the user's pushes stop after logout.
     */
    public static void clearUser(Context context) {
        PushAgent.getInstance(context).setAlias(null);
    }
}
