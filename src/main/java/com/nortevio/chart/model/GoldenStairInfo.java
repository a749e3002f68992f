/*
 * Holds the market, instrument and period that GoldenStairDataList exchanges through toInfo and
 * fromInfo.
 */
package com.nortevio.chart.model;

public class GoldenStairInfo {
    public String market;
    public String instrument;
    public int period;
}
