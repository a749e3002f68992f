/*
 * Formats a joda time as a fourteen-digit compact timestamp.
 */
package com.nortevio.chart.util;

import org.joda.time.DateTime;

public class DateUtil {
    /** "" for no time. */
    public static String format_yyyyMMddHHmmss(DateTime dateTime) {
        return dateTime == null ? "" : dateTime.toString("yyyyMMddHHmmss");
    }
}
