package com.nortevio.chart.dataCenter;

import com.google.common.collect.ImmutableMap;
import com.nortevio.chart.model.LineType;

import java.util.Map;

public class Constants {
    /** The servers' quotationType / Period of a k-line: its bar width in minutes. */
    public static final Map<LineType, String> LINE_TYPE_TO_QUOTATION_TYPE;

    /** Seconds between the polls of the quote-price schedule and of LSP. */
    public static final int QUOTE_PRICE_INTERVAL = 5;
    public static final int LSP_INTERVAL = 60;
    /** Bars asked for per page. */
    public static final int PAGE_SIZE = 300;

    static {
        ImmutableMap.Builder<LineType, String> builder = ImmutableMap.builder();
        for (LineType type : LineType.values()) {
            if (type.minutesOfAdjacentData > 0) {
                builder.put(type, String.valueOf(type.minutesOfAdjacentData));
            }
        }
        LINE_TYPE_TO_QUOTATION_TYPE = builder.build();
    }
}
