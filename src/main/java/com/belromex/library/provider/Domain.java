package com.belromex.library.provider;

import com.belromex.library.provider.serverConfig.ServerDomainType;
import com.nortevio.data.e.Server;

/**
 * The environment the domains resolve in: test hosts when debug, else production; and the server
 * whose id goes out as appId. The setting efs.server=host:port (README) points every domain at
 * http://host:port/NAME/ instead.
 */
public class Domain {
    public static final String SETTING = "efs.server";
    private static volatile boolean isDebug;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setDOMAIN(Server server) {
        for (ServerDomainType type : ServerDomainType.values()) {
            if (type.appId != null) {
                type.appId = String.valueOf(server.serverId);
            }
        }
    }

    /**
     * With the setting, the URL's scheme://host[:port] becomes http://setting/prefix (path kept).
     */
    static String route(String url, String prefix) {
        String server = System.getProperty(SETTING);
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^[A-Za-z]+://[^/]+", "http://" + server + "/" + prefix);
    }
}
