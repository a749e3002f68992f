package com.nortevio.data.e;

/**
 * The company servers the app can run against: id sent as serverId/appId, hotline, company id.
 */
public enum Server {
    YG(7, "400-820-0000", 1);

    public final int serverId;
    public final String phoneNumber;
    public final int companyId;

    Server(int serverId, String phoneNumber, int companyId) {
        this.serverId = serverId;
        this.phoneNumber = phoneNumber;
        this.companyId = companyId;
    }

    /**
     * The server of the company; YG for an unknown one.
     */
    public static Server from(int companyId) {
        for (Server server : values()) {
            if (server.companyId == companyId) {
                return server;
            }
        }
        return YG;
    }
}
