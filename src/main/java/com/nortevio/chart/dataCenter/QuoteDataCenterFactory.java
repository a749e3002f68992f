/*
 * Caches data centers under a key of sid, an underscore and the line type's value, and picks the
 * subclass from the line type on first request. Both methods lock the class, so creating and
 * clearing do not interleave.
 */
package com.nortevio.chart.dataCenter;

import com.nortevio.chart.model.LineType;

import java.util.HashMap;
import java.util.Map;

/** One data center per instrument and line type until clearCache(). */
public class QuoteDataCenterFactory {
    private static final Map<String, QuoteDataCenter> CENTERS = new HashMap<>();

    public static synchronized QuoteDataCenter getDataCenter(String sid, LineType lineType) {
        String key = sid + "_" + lineType.value;
        QuoteDataCenter center = CENTERS.get(key);
        if (center == null) {
            // avg and avg2d get their time-sharing centers; every other line type is treated as a
            // k-line.
            if (lineType == LineType.avg) {
                center = new AvgQuoteDataCenter(sid, lineType);
            } else if (lineType == LineType.avg2d) {
                center = new Avg2dQuoteDataCenter(sid, lineType);
            } else {
                center = new KlineQuoteDataCenter(sid, lineType);
            }
            CENTERS.put(key, center);
        }
        return center;
    }

    /** Releases every center and forgets them. */
    public static synchronized void clearCache() {
        // Releasing first stops schedules and requests and drops the listeners, so cleared centers
        // stop answering.
        for (QuoteDataCenter center : CENTERS.values()) {
            center.releaseResource();
        }
        CENTERS.clear();
    }
}
