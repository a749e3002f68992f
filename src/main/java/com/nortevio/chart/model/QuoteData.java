/*
 * Represents one price bar: open, high, low, close, average, volume, turnover and open interest,
 * mapped from short JSON keys by Gson. The bar time is stored as whole seconds and exposed as a
 * Joda DateTime, so sub-second precision is lost on set. fixDate makes that time and tradeDate
 * agree, and copy builds a field-by-field duplicate.
 */
package com.nortevio.chart.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class QuoteData {

    public QuoteData(){

    }

    /**
     * Parses updateTime with the pattern yyyyMMddHHmm, so a string in any other shape throws;
     * close, volume and the other fields keep their defaults.
     */
    public QuoteData(float open, String updateTime, float high, float low){
        this.open = open;
        this.setUpdateTime(DateTime.parse(updateTime, DateTimeFormat.forPattern("yyyyMMddHHmm")));
        this.high = high;
        this.low = low;
    }

    @SerializedName("OpPri")
    public float open; //开盘价

    @SerializedName("OpInt")  //持仓量
    public long holding;

    public float totalVolume; //总手

    // Seconds since the epoch
    @SerializedName("KlTm")
    private long updateTime;

    @SerializedName("PreClPri")
    public float preClose; //上一个收盘价

    public int index;

    @SerializedName("HiPri")
    public float high; //最高价

    @SerializedName("LoPri")
    public float low; //最低价

    @SerializedName("ClPri")
    public float close; //当前价

    @SerializedName("AvPri")
    public float avg; //均价

    @SerializedName("Vol")
    public long volume; //成交量

    @SerializedName("Tuov")
    public float Tuov; //金额

    public String percent;

    public String sid;

    public boolean status = true;

    public DateTime tradeDate;

    public boolean crossTradeDate;

    @SerializedName("value")
    public float value;

    @SerializedName("TrdDy")
    public String tradeDay;

    public float updrop;

    public DateTime getUpdateTime() {
        // Multiplies by 1000 because the stored value is in seconds, so 90 becomes 90000 ms.
        return new DateTime(updateTime * 1000);
    }

    public void setUpdateTime(DateTime updateTime) {
        // Integer division drops the milliseconds, so 1500 ms is stored as 1.
        this.updateTime = updateTime.getMillis() / 1000;
    }

    /**
     * Equal open and close counts as not bull.
     */
    public boolean isBull() {
        return close > open;
    }

    /**
     * totalVolume, sid and quotePrice keep their defaults in the copy, and tradeDate refers to the
     * same immutable DateTime.
     */
    public QuoteData copy() {
        QuoteData t = new QuoteData();
        t.open = open;
        t.index = index;
        t.percent = percent;
        t.updateTime = updateTime;
        t.updrop = updrop;
        t.high = high;
        t.low = low;
        t.close = close;
        t.status = status;
        t.avg = avg;
        t.Tuov = Tuov;
        t.volume = volume;
        t.tradeDate = tradeDate;
        t.crossTradeDate = crossTradeDate;
        t.value = value;
        t.preClose = preClose;
        t.tradeDay = tradeDay;
        t.holding = holding;
        return t;
    }

    /**
     * tradeDate wins when set, otherwise it is filled from the stored seconds, so after the call
     * both hold the same time.
     */
    public void fixDate() {
        if (tradeDate != null) {
            setUpdateTime(tradeDate);
        } else {
            tradeDate = getUpdateTime();
        }
    }

    private boolean quotePrice;

    public boolean isQuotePrice() { return quotePrice; }

    public void setQuotePrice(boolean quotePrice) {
        this.quotePrice = quotePrice;
    }
}
