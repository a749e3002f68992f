/*
 * Resolves a server domain's base URL from the config for the current debug flag, passed through
 * Domain.route with the enum name as prefix.
 */
package com.belromex.library.provider;

import com.belromex.library.provider.serverConfig.DXDomainConfig;
import com.belromex.library.provider.serverConfig.ServerDomainType;

public class ServerDomain {
    /**
     * The domain's base URL, ending in "/".
     */
    public static String get(ServerDomainType type) {
        return Domain.route(DXDomainConfig.getDomain(Domain.isDebug()).get(type), type.name());
    }
}
