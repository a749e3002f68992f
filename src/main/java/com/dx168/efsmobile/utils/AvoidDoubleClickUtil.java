package com.dx168.efsmobile.utils;

/**
 * Tells a second tap that follows the last one too closely.
 */
public class AvoidDoubleClickUtil {
    private static final long MIN_INTERVAL_MS = 800;
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
