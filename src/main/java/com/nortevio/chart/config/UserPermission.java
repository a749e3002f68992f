package com.nortevio.chart.config;

/** Whose permissions the chart shows: the signed-in user's name and the app's server id. */
public class UserPermission {
    private static final UserPermission INSTANCE = new UserPermission();

    public String username;
    public int serverId;

    public static UserPermission getInstance() {
        return INSTANCE;
    }
}
