/*
 * Keeps one GoldenStairDataProvider per sid and line type value, created on first request. Nothing
 * here removes an entry, so a provider and its data stay as long as the map does.
 */
package com.nortevio.chart.dataProvider;

import com.nortevio.chart.model.LineType;

import java.util.HashMap;
import java.util.Map;

public class GoldenStairDataProviderFactory {
    private static final Map<String, GoldenStairDataProvider> PROVIDERS = new HashMap<>();

    public static synchronized GoldenStairDataProvider get(String sid, LineType lineType) {
        String key = sid + "_" + lineType.value;
        GoldenStairDataProvider provider = PROVIDERS.get(key);
        if (provider == null) {
            provider = new GoldenStairDataProvider();
            PROVIDERS.put(key, provider);
        }
        return provider;
    }
}
