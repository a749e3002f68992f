package com.nortevio.chart.index;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The indices computed from k-line bars, by the names the index containers use: main MA, BOLL,
 * TJ; sub VOLUME, MACD, KDJ, RSI, BIAS; VOL for the time-sharing. QK, QKT, BY and GOLDEN_STAIR
 * come from the server with the bars (see the k-line data center) and are not here.
 */
public class IndexFactory {
    private static final Map<String, IndexLine> INDEX_LINES = new LinkedHashMap<>();

    static {
        INDEX_LINES.put("MA", new Ma());
        INDEX_LINES.put("BOLL", new Boll());
        INDEX_LINES.put("TJ", new Tj());
        INDEX_LINES.put("VOLUME", new Volume(new IndexConfig(5, 10)));
        INDEX_LINES.put("VOL", new Volume(null));
        INDEX_LINES.put("MACD", new Macd());
        INDEX_LINES.put("KDJ", new Kdj());
        INDEX_LINES.put("RSI", new Rsi());
        INDEX_LINES.put("BIAS", new Bias());
    }

    /** The parameters of the index; null for one without user-set parameters. */
    public static IndexConfig getIndexConfig(String index) {
        IndexLine line = INDEX_LINES.get(index);
        return line == null ? null : line.getConfig();
    }

    public static boolean isValidIndexConfig(String index) {
        return getIndexConfig(index) != null;
    }

    public static Iterable<String> getLineIndexNames() {
        return INDEX_LINES.keySet();
    }

    /** The index of that name, or null. */
    public static IndexLine getIndexLine(String index) {
        return INDEX_LINES.get(index);
    }
}
