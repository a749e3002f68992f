/*
 * Holds one Otto bus; ThreadEnforcer.ANY lets events be posted and handlers registered from any
 * thread.
 */
package com.nortevio.tools;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus.
 */
public class BusProvider {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }
}
