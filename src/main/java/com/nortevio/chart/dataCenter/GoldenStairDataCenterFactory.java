/*
 * Hands out a GoldenStairDataCenter per category and line type from a FixedSizeCache sized 10.
 * Repeated calls with the same pair get the cached center, along with its inFetchNormal flag and
 * its pending subscription.
 */
package com.nortevio.chart.dataCenter;

import com.nortevio.chart.model.LineType;
import com.nortevio.chart.util.FixedSizeCache;

public class GoldenStairDataCenterFactory {
    private static FixedSizeCache<String, GoldenStairDataCenter> goldenStairDataCenterCache =
            new FixedSizeCache<>(10);

    public static GoldenStairDataCenter get(String categoryId, LineType lineType) {
        String key = getKey(categoryId, lineType);
        GoldenStairDataCenter center = goldenStairDataCenterCache.get(key);
        if (center == null) {
            center = new GoldenStairDataCenter(categoryId, lineType);
            center = goldenStairDataCenterCache.put(key, center);
        }
        return center;
    }

    private static String getKey(String categoryId, LineType lineType) {
        // Example: category "X" with a line type whose value is V gives the key "X.V".
        return categoryId + "." + lineType.value;
    }
}
