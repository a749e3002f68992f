package com.nortevio.chart;

/** Whether the chart may page further into history (off once it holds enough bars). */
public class SwitcherOfQueryHistory {
    private static final SwitcherOfQueryHistory INSTANCE = new SwitcherOfQueryHistory();
    private volatile boolean canFetch = true;

    public static SwitcherOfQueryHistory getInstance() {
        return INSTANCE;
    }

    public void setCanFetch(boolean canFetch) {
        this.canFetch = canFetch;
    }

    public boolean canFetch() {
        return canFetch;
    }
}
