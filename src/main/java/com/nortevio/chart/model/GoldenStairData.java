/*
 * Gson target for one signal record, each field filled from the capitalized JSON key in its
 * annotation, with prices as doubles and the remaining values as int or long.
 */
package com.nortevio.chart.model;

import com.google.gson.annotations.SerializedName;

public class GoldenStairData {
    @SerializedName("SignalTime")
    public long signalTime;

    @SerializedName("BeginPrice")
    public double beginPrice;
    @SerializedName("EndPrice")
    public double endPrice;
    @SerializedName("UpLine")
    public double upLine;
    @SerializedName("UpMid")
    public double upMid;
    @SerializedName("DownMid")
    public double downMid;
    @SerializedName("Bottom")
    public double bottom;

    @SerializedName("Temper")
    public int temper;
    @SerializedName("Position")
    public int position;
    @SerializedName("Trend")
    public int trend;
    @SerializedName("SBottom")
    public double sBottom;
    @SerializedName("SUpLine")
    public double sUpLine;
    @SerializedName("TradingDay")
    public int tradingDay;

    /**
     * Gives an empty instance whose fields Gson fills afterwards; every field starts at zero until
     * then.
     */
    public GoldenStairData() {

    }
}
