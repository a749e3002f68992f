/*
 * Wraps a signal response: a status code and message, the market, instrument and period it covers,
 * and the record list. copy duplicates the wrapper with a new list holding the same record
 * objects, and toInfo and fromInfo move only the market, instrument and period to and from a
 * GoldenStairInfo.
 */
package com.nortevio.chart.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GoldenStairDataList {

    @SerializedName("Ret")
    public int ret;
    @SerializedName("Msg")
    public String msg;
    @SerializedName("IdxAlgoId")
    public int idxAlgoId;
    @SerializedName("Market")
    public String market;
    @SerializedName("Instrument")
    public String instrument;
    @SerializedName("Period")
    public int period;
    @SerializedName("SignalData")
    public List<GoldenStairData> data;

    public boolean isSuccess() {
        // A ret of 0 counts as success and any other code as failure.
        return ret == 0;
    }

    public GoldenStairDataList copy() {
        GoldenStairDataList t = new GoldenStairDataList();
        t.ret = ret;
        t.msg = msg;
        t.idxAlgoId = idxAlgoId;
        t.market = market;
        t.instrument = instrument;
        t.period = period;
        // The new list holds the same record objects, and a null data list makes this constructor
        // throw.
        t.data = new ArrayList<>(data);
        return t;
    }

    public GoldenStairInfo toInfo() {
        GoldenStairInfo goldenStairInfo = new GoldenStairInfo();
        goldenStairInfo.market = market;
        goldenStairInfo.instrument = instrument;
        goldenStairInfo.period = period;
        return goldenStairInfo;
    }

    public void fromInfo(GoldenStairInfo info) {
        market = info.market;
        instrument = info.instrument;
        period = info.period;
    }
}
