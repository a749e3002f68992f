/*
 * Derives display figures from a quote: the price change, the change as a signed percentage, the
 * commission difference and ratio from the first buy and sell volumes, and the amplitude. The
 * static methods read only their argument and keep no state. The percentage methods call
 * computeUpdrop first and then scale by 100 over the previous price. The methods that return
 * strings return QUOTE_DEFAULT when a required input is zero or missing.
 */
package com.dx168.efsmobile.quote;

import com.nortevio.data.customequote.CustomeQuote;
import com.nortevio.tools.BigDecimalUtil;
import com.jxry.gbs.quote.model.Quote;

import java.text.DecimalFormat;

public class QuoteCalculator {

    /**
     * Placeholder returned by the string methods when the inputs give nothing to show, such as a
     * zero price or empty volume lists.
     */
    private static final String QUOTE_DEFAULT = "--" ;

    /**
     * 计算涨跌点数
     */
    public static double computeUpdrop(Quote data) {
        // A last price of 0 returns 0 rather than a change. Otherwise the result is last minus
        // getPreSePri through BigDecimalUtil, with 2 passed both to sub and to scale.
        return data.getLsPri() != 0
                ? BigDecimalUtil.scale(BigDecimalUtil.sub(2, data.getLsPri(), data.getPreSePri()), 2) : 0;
    }

    /**
     * 计算涨跌点数
     */
    public static double computeUpdrop(CustomeQuote data) {
        // Same rule as the Quote overload, but the quote's own decimalDigits is passed to both sub
        // and scale.
        return data.now != 0
                ? BigDecimalUtil.scale(BigDecimalUtil.sub(data.decimalDigits, data.now, data.preClose),
                data.decimalDigits) : 0;
    }

    /**
     * 计算涨幅
     *
     * @param data 行情数据
     * @return 计算结果
     */
    public static String computeUpdropPercent(Quote data) {

        double preClose = data.getPreSePri();
        String updropPercent = QUOTE_DEFAULT;
        // A zero last price or a zero getPreSePri keeps "--". This also keeps the divisor below
        // from being zero.
        if (data.getLsPri() != 0 && preClose != 0) {
            double updrop = computeUpdrop(data);
            updrop = BigDecimalUtil.mul(updrop, 100);
            // The change is multiplied by 100 and divided by getPreSePri with 2 passed to div. A
            // change of 0.5 over 10 gives 5, which DecimalFormat writes as "5.00".
            updrop = BigDecimalUtil.div(updrop, preClose, 2);

            DecimalFormat decimal = new DecimalFormat("0.00");
            updropPercent = decimal.format(updrop);

            // Only a strictly positive value gets "+". Zero becomes "0.00%", and a negative such
            // as -1.2 keeps DecimalFormat's own sign as "-1.20%".
            if (updrop > 0) {
                updropPercent = "+" + updropPercent + "%";
            } else {
                updropPercent += "%";
            }

        }

        return updropPercent;
    }

    /**
     * 计算涨幅
     *
     * @param data 行情数据
     * @return 计算结果
     */
    public static String computeUpdropPercent(CustomeQuote data) {

        double preClose = data.preClose;
        String updropPercent = QUOTE_DEFAULT;
        // Same guard, formula and sign rule as the Quote overload, using preClose and now.
        if (data.now != 0 && preClose != 0) {
            double updrop = computeUpdrop(data);
            updrop = BigDecimalUtil.mul(updrop, 100);
            updrop = BigDecimalUtil.div(updrop, preClose,  2);

            DecimalFormat decimal = new DecimalFormat("0.00");
            updropPercent = decimal.format(updrop);

            if (updrop > 0) {
                updropPercent = "+" + updropPercent + "%";
            } else {
                updropPercent += "%";
            }

        }

        return updropPercent;
    }

    /**
     * 计算涨幅值
     *
     * @param data 行情数据
     * @return 计算结果
     */
    public static double computeUpdropWithoutPercent(Quote data) {

        double preClose = data.getPreSePri();
        // Integer.MIN_VALUE is returned when data is missing, so callers can tell that case from a
        // real 0% change.
        double percent = Integer.MIN_VALUE;
        if (data.getLsPri() != 0 && preClose != 0) {
            double updrop = computeUpdrop(data);
            updrop = BigDecimalUtil.mul(updrop, 100);
            percent = BigDecimalUtil.div(updrop, preClose, 2);
        }
        return percent;
    }


    /**
     * 计算委比
     *
     * @param data 行情数据
     * @return 计算结果
     */
    public static int computeCommission(Quote data) {

        int commission = 0;
        // Both lists must be non-null and non-empty. Only index 0 of each is used, and otherwise
        // the result is 0.
        if (data.getBV() != null && data.getBV().size() > 0
                && data.getSV() != null && data.getSV().size() > 0) {

            int bValue = data.getBV().get(0);
            int sValue = data.getSV().get(0);
            // With first buy volume 300 and first sell volume 100, the result is 200.
            commission = bValue - sValue;
        }

        return commission;
    }

    /**
     * 计算委比率
     *
     * @param data 行情数据
     * @return 计算结果
     */
    public static String computeCommittee(Quote data) {

        String committee = QUOTE_DEFAULT;
        if (data.getSV() != null && data.getSV().size() > 0
                && data.getBV() != null && data.getBV().size() > 0) {

            int bValue = data.getBV().get(0);
            int sValue = data.getSV().get(0);
            // A sum of 0 or less keeps "--" and avoids dividing by zero. num repeats the same
            // bValue + sValue.
            if (bValue + sValue > 0) {
                int num = data.getBV().get(0) + data.getSV().get(0);

                int commission = computeCommission(data);
                double rate = BigDecimalUtil.mul(commission, 100);
                // With 300 and 100: 200 × 100 / 400 = 50, formatted as "+50.00%". Reversed, it
                // gives "-50.00%".
                rate = BigDecimalUtil.div(rate, num, 2);

                DecimalFormat decimal = new DecimalFormat("0.00");
                committee = decimal.format(rate);

                if (rate > 0) {
                    committee = "+" + committee + "%";
                } else {
                    committee += "%";
                }
            }
        }

        return committee;
    }

    /**
     * 计算振幅
     *
     * @param data 行情数据
     * @return 计算结果
     */
    public static String computeAmplitude(Quote data) {

        String amplitude = QUOTE_DEFAULT;
        // The guard and divisor use getPreClPri, not getPreSePri. The result is not passed through
        // DecimalFormat, so the double is concatenated as is: 12.5 prints as "12.5%", not
        // "12.50%".
        if (data.getLsPri() != 0 && data.getPreClPri() != 0) {
            double hi = data.getHiPri();
            double lo = data.getLoPri();
            double range = BigDecimalUtil.sub(hi, lo);
            range = BigDecimalUtil.mul(range, 100);
            amplitude = BigDecimalUtil.div(range, data.getPreClPri(), 2) + "%";
        }

        return amplitude;
    }

}
