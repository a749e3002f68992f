/*
 * TradeHelper.getQuotes parses this from the trade_config setting; quotes stays null when the JSON
 * has no quotes field.
 */
package com.dx168.trade.model.gg;

import java.util.List;

/**
 * 交易品种配置：哪些行情品种可交易，及其交易代码
 */
public class TradeConfig {
    public List<QuoteConfig> quotes;

    /**
     * Gson sets the private fields by reflection; the getters are the only way to read them.
     */
    public static class QuoteConfig {
        private String ID;//交易代码
        private String CategoryId;//行情品种
        private int IsDisplay;//1 显示

        public String getID() {
            return ID;
        }

        public String getCategoryId() {
            return CategoryId;
        }

        public int getIsDisplay() {
            return IsDisplay;
        }
    }
}
