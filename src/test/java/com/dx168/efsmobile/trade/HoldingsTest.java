package com.dx168.efsmobile.trade;

import static com.dx168.efsmobile.trade.TradeTestSupport.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.holding.HoldingActivity;
import com.dx168.efsmobile.trade.holding.QHHoldingFragment;
import com.dx168.efsmobile.trade.widget.NumberSettingView;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.model.QHHoldingInfo;
import com.nortevio.quotation.MessageProxyTest;
import com.nortevio.tools.BigDecimalUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Holdings with the account's figures, and closing part of a position from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class HoldingsTest {

    private static int todayLong(String inst) {
        int lots = 0;
        for (QHHoldingInfo h : TradeApi.getHoldingList().toList().toBlocking().single()) {
            if (h.isSuccess() && inst.equals(h.getInstrumentID()) && "2".equals(h.getPosiDirection()) && "1".equals(h.getPositionDate())) {
                lots = h.getPosition();
            }
        }
        return lots;
    }

    private static View row(QHHoldingFragment page, String name) {
        RecyclerView rows = list(page.getView(), R.id.rv_qh_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(text(rows.getChildAt(i), R.id.tv_name))) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void holdingsShowTheFundsAndAPartOfATodayPositionCloses() throws Exception {
        login();
        MessageProxyTest.syncInstruments();
        int held = todayLong("hc1805");
        order("hc1805", market("hc1805").upperLimit, 2);
        HoldingActivity activity = open(HoldingActivity.class, null);
        QHHoldingFragment page = (QHHoldingFragment) fragment(activity, QHHoldingFragment.class);
        waitFor(() -> row(page, "热卷1805") != null && text(row(page, "热卷1805"), R.id.tv_count_value).equals(String.valueOf(held + 2)));
        waitFor(() -> TradeHelper.getQhFund() != null && text(page.getView(), R.id.tv_money_value).equals(BigDecimalUtil.format(TradeHelper.getQhFund().Available, 2)));

        View row = row(page, "热卷1805");
        row.findViewById(R.id.bt_liquidation_detail).performClick();
        waitFor(() -> row(page, "热卷1805").findViewById(R.id.ll_liquidation_action).isShown());
        View opened = row(page, "热卷1805");
        ((NumberSettingView) opened.findViewById(R.id.nsv_liquidation_count)).setValue("1");
        ((NumberSettingView) opened.findViewById(R.id.nsv_liquidation_price)).setValue(String.valueOf(market("hc1805").lowerLimit));
        opened.findViewById(R.id.btn_liquidation).performClick();
        confirm(page.getChildFragmentManager(), "mDialog");
        waitFor(() -> todayLong("hc1805") == held + 1);
        waitFor(() -> page.getView().findViewById(R.id.pb_center).getVisibility() == View.GONE
                && text(row(page, "热卷1805"), R.id.tv_count_value).equals(String.valueOf(held + 1)));
    }
}
