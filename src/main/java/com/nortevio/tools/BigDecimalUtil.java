/*
 * Each double goes through its decimal string into BigDecimal, is worked on there and is turned
 * back into a double.
 */
package com.nortevio.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic on doubles without binary rounding slips (0.1 + 0.2 = 0.3); results rounded
 * half up.
 */
public class BigDecimalUtil {
    private static BigDecimal of(double value) {
        // Double.toString gives the shortest decimal form, so 0.1 becomes exactly 0.1 rather than
        // the long binary value new BigDecimal(0.1) would carry.
        return new BigDecimal(Double.toString(value));
    }

    public static double sub(double a, double b) {
        return of(a).subtract(of(b)).doubleValue();
    }

    public static double sub(int scale, double a, double b) {
        return of(a).subtract(of(b)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double mul(double a, double b) {
        // No rounding here: every digit of the product is kept until doubleValue, so mul(1.1, 1.1)
        // gives 1.21.
        return of(a).multiply(of(b)).doubleValue();
    }

    public static double div(double a, double b, int scale) {
        // A zero divisor throws ArithmeticException; div(1, 3, 2) is 0.33 and div(2, 3, 2) is
        // 0.67.
        return of(a).divide(of(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double scale(double value, int scale) {
        return of(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The value with exactly `scale` decimals: format(5.5, 2) is "5.50".
     */
    public static String format(double value, int scale) {
        return of(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
