/*
 * Keeps one ByDataProvider per sid and line type value, created on first request and never
 * removed; the lock on get stops two threads from creating rival providers for one key.
 */
package com.nortevio.chart.dataProvider;

import com.nortevio.chart.model.LineType;

import java.util.HashMap;
import java.util.Map;

public class ByDataProviderFactory {
    private static final Map<String, ByDataProvider> PROVIDERS = new HashMap<>();

    public static synchronized ByDataProvider get(String sid, LineType lineType) {
        String key = sid + "_" + lineType.value;
        ByDataProvider provider = PROVIDERS.get(key);
        if (provider == null) {
            provider = new ByDataProvider();
            PROVIDERS.put(key, provider);
        }
        return provider;
    }
}
