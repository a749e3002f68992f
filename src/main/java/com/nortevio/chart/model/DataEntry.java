package com.nortevio.chart.model;

/** A point of a time chart: its time in ms and its value. */
public class DataEntry {
    public final long pos;
    public final float val;

    public DataEntry(long pos, float val) {
        this.pos = pos;
        this.val = val;
    }
}
