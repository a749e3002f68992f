package com.dx168.chart;

/** An index an instrument offers (hasIndex), as the quote screens see it. */
public class IndexPermission {
    public String indexName;
    public boolean hasIndex;
}
