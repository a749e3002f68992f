/*
 * Holds a category record for Gson: preclose, tradeDate and nextStartTime come from the JSON keys
 * in their annotations, and the other fields come from their own names.
 */
package com.nortevio.chart.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class CategoryInfo {

    @SerializedName("PreClPri")
    public float preclose;

    @SerializedName("TrdDy")
    public DateTime tradeDate;

    public String name;
    public String nxtrade;
    public String nickname;
    public long id;
    public int start;
    public long updatetime;

    @SerializedName("nstarttime")
    public DateTime nextStartTime;

}
