// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.data;

/** A candle; getVal() is the close. The fork adds the trade day and the cumulative volume. */
public class CandleEntry extends Entry {
    private float mShadowHigh, mShadowLow, mOpen, mClose;
    private String mTradeDay;
    private float mVolume;

    public CandleEntry(int xIndex, float shadowHigh, float shadowLow, float open, float close, Object data) {
        super(close, xIndex, data);
        mShadowHigh = shadowHigh;
        mShadowLow = shadowLow;
        mOpen = open;
        mClose = close;
    }

    public float getHigh() {
        return mShadowHigh;
    }

    public float getLow() {
        return mShadowLow;
    }

    public float getOpen() {
        return mOpen;
    }

    public float getClose() {
        return mClose;
    }

    public String getTradeDay() {
        return mTradeDay;
    }

    public void setTradeDay(String tradeDay) {
        mTradeDay = tradeDay;
    }

    public float getmVolume() {
        return mVolume;
    }

    public void setmVolume(float volume) {
        mVolume = volume;
    }
}
