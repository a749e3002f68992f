/*
 * Resolves a page domain's URL for the current debug flag, rerouted under page/NAME when the
 * efs.server setting is present.
 */
package com.belromex.library.provider;

import com.belromex.library.provider.pageConfig.DXDomainConfig;
import com.belromex.library.provider.pageConfig.PageDomainType;

public class PageDomain {
    public static String get(PageDomainType type) {
        return Domain.route(DXDomainConfig.getDomain(Domain.isDebug()).get(type), "page/" + type.name());
    }
}
