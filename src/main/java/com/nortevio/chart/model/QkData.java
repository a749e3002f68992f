package com.nortevio.chart.model;

import com.google.gson.annotations.SerializedName;

/** One bar's qian-kun (乾坤) signal: its direction (1 up, -1 down) and the line it is read from. */
public class QkData {
    @SerializedName("KlTm")
    public long time;
    @SerializedName("Direction")
    public int direction;
    @SerializedName("Value")
    public float value;
}
