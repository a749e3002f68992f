package com.nortevio.chart.service;

import com.belromex.library.provider.ServerDomain;
import com.belromex.library.provider.serverConfig.ServerDomainType;
import com.nortevio.chart.util.GsonUtil;

import java.util.EnumMap;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * The chart's Retrofit 1 services: quotes (and LSP) on QUOTES, the golden-stair signals (the
 * QuoteService paths of the index platform) on INST_CODE, the golden-stair pre-sell on
 * GOLDEN_STAIR_PRESELL, the app's index permissions on USER_PERMISSION; one RestAdapter per
 * domain at its URL of the first use.
 */
public class ServiceAdapter {
    private static final Map<ServerDomainType, RestAdapter> ADAPTERS = new EnumMap<>(ServerDomainType.class);

    public static synchronized <T> T create(ServerDomainType type, Class<T> service) {
        RestAdapter adapter = ADAPTERS.get(type);
        if (adapter == null) {
            String url = ServerDomain.get(type);
            adapter = new RestAdapter.Builder().setEndpoint(url.endsWith("/") ? url.substring(0, url.length() - 1) : url)
                    .setConverter(new GsonConverter(GsonUtil.getGson())).build();
            ADAPTERS.put(type, adapter);
        }
        return adapter.create(service);
    }

    public static QuoteService getQuoteService() {
        return create(ServerDomainType.QUOTES, QuoteService.class);
    }

    public static QuoteService getGoldenStairService() {
        return create(ServerDomainType.INST_CODE, QuoteService.class);
    }

    public static GoldenStairPreSellService getGoldenStairPreSellService() {
        return create(ServerDomainType.GOLDEN_STAIR_PRESELL, GoldenStairPreSellService.class);
    }

    public static LspService getLspService() {
        return create(ServerDomainType.QUOTES, LspService.class);
    }
}
