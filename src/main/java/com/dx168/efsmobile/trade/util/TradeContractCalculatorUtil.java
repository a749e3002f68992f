/*
 * Computes futures position and account figures from holding and fund data. The total lot count
 * depends on the exchange and is the base for the average price, the closable count and floating
 * profit or loss. Floating profit or loss reads the average price stored on the holding, and the
 * account-level rights and risk percentage take plain numbers that the caller supplies. Divisions
 * go through BigDecimalUtil at two decimal places.
 */
package com.dx168.efsmobile.trade.util;

import com.nortevio.tools.BigDecimalUtil;
import com.dx168.trade.model.QHHoldingInfoWrapper;
import com.dx168.trade.model.UserFundInfo;

import java.text.DecimalFormat;

public class TradeContractCalculatorUtil {
    private static final int DEFAULTSCALE = 2;
    private static final String DEFAULT = "--";
    private static final String TAG = "ContractCalculatorUtil";

    /**
     * Combined position cost of today and history holdings divided by lots times the volume
     * multiplier; for example, costs of 30000 and 10000 with 4 lots at a multiplier of 10 give
     * 40000 / 40 = 1000.00.
     */
    public static double computeHoldingAveragePri(QHHoldingInfoWrapper holdingInfo) {
        double avePrice = 0;
        int allCount = computeContractTotalCount(holdingInfo) * holdingInfo.getVolMul();
        // A zero count returns 0 so the division below is never made by zero.
        if (allCount == 0) {
            return 0;
        }
        avePrice = BigDecimalUtil.div((holdingInfo.getTodayHolding().getPositionCost() + holdingInfo.getHistoryHolding().getPositionCost()), allCount, DEFAULTSCALE);
        return avePrice;
    }

    /**
     * Only SHFE adds the history position. With 3 lots today and 2 in history, SHFE gives 5, while
     * any other exchange gives 3.
     */
    public static int computeContractTotalCount(QHHoldingInfoWrapper holdingInfo) {
        int allCount = 0;
        int todayCount = holdingInfo.getTodayHolding().getPosition();

        //上期所有昨仓
        if ("SHFE".equals(holdingInfo.getExchInstID())) {
            allCount = todayCount + holdingInfo.getHistoryHolding().getPosition();
        } else {
            allCount = todayCount;
        }
        return allCount;
    }

    /**
     * Total lots minus frozen lots, picking the short or long frozen field by direction. For
     * example, on SHFE with direction "2", 5 lots, today short frozen 1 and history short frozen 2
     * give 2.
     */
    public static int computeContractAvailiableCount(QHHoldingInfoWrapper holdingInfo) {
        int availableCount = 0;
        int allCount = computeContractTotalCount(holdingInfo);

        //可平数量=总持仓数-今仓冻结
        if (holdingInfo.getPosiDirection().equals("2")) {
            availableCount = allCount - holdingInfo.getTodayHolding().getShortFrozen();
        } else {
            availableCount = allCount - holdingInfo.getTodayHolding().getLongFrozen();
        }
        //上期所还需减去昨仓冻结
        if ("SHFE".equals(holdingInfo.getExchInstID())) {
            if (holdingInfo.getPosiDirection().equals("2")) {
                availableCount = availableCount - holdingInfo.getHistoryHolding().getShortFrozen();
            } else {
                availableCount = availableCount - holdingInfo.getHistoryHolding().getLongFrozen();
            }
        }
        return availableCount;
    }

    /**
     * Uses the average already stored on the holding, not computeHoldingAveragePri.
     */
    public static double computeFloatingPL(QHHoldingInfoWrapper holdingInfo) {
        double floatingPL = 0;

        double lastPrice = holdingInfo.getLsPri();
        double avePrice = holdingInfo.getHoldAvePri();

        if (holdingInfo.getPosiDirection().equals("2")) {//现价（最新价） - 持仓均价
            floatingPL = lastPrice - avePrice;
        } else {//持仓均价 - 现价（最新价）
            floatingPL = avePrice - lastPrice;
        }
        // The per-unit price difference is scaled by the multiplier and the lot count; a
        // difference of 2.5 with multiplier 10 and 4 lots gives 100.
        floatingPL = floatingPL * holdingInfo.getVolMul() * computeContractTotalCount(holdingInfo);
        return floatingPL;
    }


    /**
     * The floating value is passed in rather than computed here, so the caller decides which
     * holdings it covers.
     */
    public static double computeCurrentRights(UserFundInfo mUserFundInfo, double currentTotalFloatingProfitLoss) {
        double currentRights = mUserFundInfo.PreBalance
                + mUserFundInfo.CloseProfit
                + currentTotalFloatingProfitLoss
                - mUserFundInfo.Commission
                + mUserFundInfo.Deposit
                - mUserFundInfo.Withdraw;
        return currentRights;
    }

    public static String computeRiskPercent(double currentTotalmargin, double currentRights) {
        String riskPercent = DEFAULT;
        // Either input at zero returns "--", which avoids dividing by zero rights and hides a zero
        // result when there is no margin.
        if (currentTotalmargin != 0 && currentRights != 0) {
            // Margin times 100 over rights; margin 2500 against rights 10000 gives 25.00 and the
            // string "25.00%".
            double perc = BigDecimalUtil.div(BigDecimalUtil.mul(currentTotalmargin, 100), currentRights, DEFAULTSCALE);
            DecimalFormat format = new DecimalFormat("0.00");
            String perStr = format.format(perc);
            riskPercent = perStr + "%";
        }
        return riskPercent;
    }

}
