package com.nortevio.chart.index;

import com.nortevio.chart.config.CustomIndexConfig;

/** The tai-ji (太极) index's periods, set from the server's config of the instrument. */
public class TjConfig {
    private static final int[] DEFAULTS = {10, 30};
    private static final TjConfig INSTANCE = new TjConfig();
    private int[] params = DEFAULTS;

    public static TjConfig getInstance() {
        return INSTANCE;
    }

    /** A config without two periods brings back the defaults. */
    public synchronized void updateConfig(CustomIndexConfig config) {
        params = config != null && config.params != null && config.params.length == 2 ? config.params.clone() : DEFAULTS;
    }

    public synchronized int[] getParams() {
        return params.clone();
    }
}
