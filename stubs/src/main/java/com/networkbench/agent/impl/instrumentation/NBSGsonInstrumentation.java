/*
 * Stand-in for the networkbench (Tingyun) APM agent's Gson instrumentation: a pass-through.
 */
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

public class NBSGsonInstrumentation {
    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }
}
