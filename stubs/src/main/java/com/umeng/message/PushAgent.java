/*
 * Stand-in for the push service SDK (outside code): keeps the alias this device's pushes are
 * bound to, in memory; no push is ever delivered.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;
    private String alias;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Binds the device to the alias; null unbinds it. */
    public synchronized void setAlias(String alias) {
        this.alias = alias;
    }
}
