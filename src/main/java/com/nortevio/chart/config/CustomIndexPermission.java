package com.nortevio.chart.config;

/**
 * An index the permission service lists for an instrument and line type: whether the instrument
 * offers it (hasIndex) and the user's level on it (0 none; golden stair 1 standard, 2 advanced).
 */
public class CustomIndexPermission {
    public String lineType;
    public String indexType;
    public boolean hasIndex;
    public int permissionOfUser;
}
