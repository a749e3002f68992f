package com.nortevio.chart.util;

public class StringUtil {
    /** A line type value as a popup item: "5m" 5分钟, "1d" 日K, "1w" 周K, "1M" 月K. */
    public static String formatPopupItemContent(String lineTypeValue) {
        if (lineTypeValue.endsWith("m")) {
            return lineTypeValue.substring(0, lineTypeValue.length() - 1) + "分钟";
        }
        if (lineTypeValue.endsWith("d")) {
            return "日K";
        }
        if (lineTypeValue.endsWith("w")) {
            return "周K";
        }
        return lineTypeValue.endsWith("M") ? "月K" : lineTypeValue;
    }

    /** The same for the tai-ji (太极) popup: "太极5分钟". */
    public static String formatTJPopupItemContent(String lineTypeValue) {
        return "太极" + formatPopupItemContent(lineTypeValue);
    }
}
