package com.nortevio.chart.util;

import java.math.BigDecimal;

public class BigDecimalUtil {
    /** The value rounded half up to the given decimals, without exponent. */
    public static String format(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "--";
        }
        return new BigDecimal(String.valueOf(value)).setScale(Math.max(decimals, 0), BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
