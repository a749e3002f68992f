/*
 * Stand-in for the networkbench (Tingyun) APM agent's click tracing: a pass-through that
 * records nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSEventTraceEngine {
    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object listener) {
    }

    public static void onItemClickExit() {
    }
}
