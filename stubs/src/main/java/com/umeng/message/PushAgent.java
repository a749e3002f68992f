/*
 * Stand-in for the push service SDK (outside code): there is no push service here, so the alias
 * binds nothing and no push is ever delivered.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    /** No-op: nothing to bind the device's alias with. */
    public void setAlias(String alias) {
    }
}
