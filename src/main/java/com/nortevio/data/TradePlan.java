package com.nortevio.data;

/**
 * A trade plan that a top message can point at.
 */
public class TradePlan {
    public int id;
    public Ext ext = new Ext();

    public static class Ext {
        public double yieldRate;
    }
}
