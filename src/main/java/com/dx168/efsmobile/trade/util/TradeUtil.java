/*
 * Parses number text typed by the user into a double.
 */
package com.dx168.efsmobile.trade.util;

public class TradeUtil {

    /**
     * 输入框文字转为数字，空或无法解析时为 0
     */
    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
