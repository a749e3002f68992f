package com.nortevio.chart.config;

/** Server-set parameters of a custom index (tai-ji) for an instrument and line type. */
public class CustomIndexConfig {
    public String indexType;
    public int[] params;
}
