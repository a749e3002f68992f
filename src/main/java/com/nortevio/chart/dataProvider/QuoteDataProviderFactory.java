/*
 * Caches one quote data provider per sid and line type value, made on first request and never
 * removed, so every caller with the same key shares one store of bars.
 */
package com.nortevio.chart.dataProvider;

import com.nortevio.chart.model.LineType;

import java.util.HashMap;
import java.util.Map;

/** One provider per instrument and line type: time-sharing ones for avg/avg2d, k-line ones else. */
public class QuoteDataProviderFactory {
    private static final Map<String, QuoteDataProvider> PROVIDERS = new HashMap<>();

    public static synchronized QuoteDataProvider getDataProvider(String sid, LineType lineType) {
        String key = sid + "_" + lineType.value;
        QuoteDataProvider provider = PROVIDERS.get(key);
        if (provider == null) {
            // KlineDataProvider gets the line type so it can find where each bar ends.
            provider = lineType == LineType.avg || lineType == LineType.avg2d
                    ? new AvgDataProvider() : new KlineDataProvider(lineType);
            PROVIDERS.put(key, provider);
        }
        return provider;
    }
}
