package com.nortevio.chart.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/** One bar's bo-yi (博弈) strengths: the long and the short share of the recent volume, in %. */
public class ByData {
    @SerializedName("KlTm")
    public long time;
    @SerializedName("Duo")
    public float duo;
    @SerializedName("Kong")
    public float kong;

    public DateTime getDateTime() {
        return new DateTime(time * 1000);
    }
}
