package com.dx168.efsmobile.webview.model;

/**
 * The trade plan a page shows: its id and yield rate.
 */
public class WebPlan {
    public final int id;
    public final double yieldRate;

    public WebPlan(int id, double yieldRate) {
        this.id = id;
        this.yieldRate = yieldRate;
    }
}
