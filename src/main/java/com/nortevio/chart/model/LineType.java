package com.nortevio.chart.model;

/**
 * The chart's line types: time-sharing of one or two days, k-lines by bar width in minutes, and
 * the tab-only entries (lsp, more indices "mm", more periods "mp", golden stair "jt").
 */
public enum LineType {
    avg("avg", 1), avg2d("avg2d", 1),
    k1m("1m", 1), k5m("5m", 5), k15m("15m", 15), k30m("30m", 30), k60m("60m", 60), jt60m("jt60m", 60),
    k120m("120m", 120), k180m("180m", 180), k240m("240m", 240),
    k1d("1d", 1440), k1w("1w", 7 * 1440), k1M("1M", 30 * 1440),
    lsp("lsp", 0), mm("mm", 0), mp("mp", 0), jt("jt", 0);

    public final String value;
    public final int minutesOfAdjacentData;

    LineType(String value, int minutesOfAdjacentData) {
        this.value = value;
        this.minutesOfAdjacentData = minutesOfAdjacentData;
    }

    public static LineType getByValue(String value) {
        for (LineType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
