package com.nortevio.chart.model;

/** A pushed notice that new qian-kun data exists for an instrument, line type and index. */
public class PushedQkData {
    public String sid;
    public String lineType;
    public String indexName;
    /** yyyyMMddHHmmss of the bar the new data starts at. */
    public String tradeDateNext;
}
