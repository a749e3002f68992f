/*
 * Drives the Trade tab's holdings page end to end. After login and instrument sync, it places a
 * 2-lot order for hc1805 at its upper limit, then opens MainActivity on the trade tab and waits
 * until the row count is the earlier count plus 2 and the money field matches TradeHelper's
 * Available. It then closes one lot at the lower limit through the row's close panel and confirm
 * dialog, moves the tab through a stop and restart around OrderActivity, and closes the rest while
 * the tab is being destroyed. todayLong reads positions from TradeApi, and row() finds rows by
 * name among the RecyclerView's children.
 */
package com.dx168.efsmobile.trade;

import static com.dx168.efsmobile.trade.TradeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Screens;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.quote.Event;
import com.dx168.efsmobile.trade.holding.QHHoldingFragment;
import com.dx168.efsmobile.trade.order.OrderActivity;
import com.dx168.efsmobile.trade.widget.NumberSettingView;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.model.QHHoldingInfo;
import com.nortevio.quotation.MessageProxyTest;
import com.nortevio.tools.BigDecimalUtil;
import com.nortevio.tools.BusProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Trade tab's holdings with the account's figures, closing part of a position from its row, and
 * the rows left following the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class HoldingsTest {

    /**
     * Looks only at successful records for this instrument with direction "2" and date "1". A
     * later match overwrites an earlier one rather than adding to it, and 0 is returned when there
     * is none.
     */
    private static int todayLong(String inst) {
        int lots = 0;
        for (QHHoldingInfo h : TradeApi.getHoldingList().toList().toBlocking().single()) {
            if (h.isSuccess() && inst.equals(h.getInstrumentID()) && "2".equals(h.getPosiDirection()) && "1".equals(h.getPositionDate())) {
                lots = h.getPosition();
            }
        }
        return lots;
    }

    /**
     * Returns null when the row is not laid out, so waitFor conditions can keep polling.
     */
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
        Screens.closeAll();
    }

    @Test
    public void holdingsShowTheFundsAndAPartOfATodayPositionClosesTheRestFollowsTheFeed() throws Exception {
        login();
        MessageProxyTest.syncInstruments();
        int held = todayLong("hc1805");
        order("hc1805", market("hc1805").upperLimit, 2);
        ActivityController<MainActivity> main = Screens.build(MainActivity.class, null).setup();
        main.get().switchTab(MainActivity.TAB_TRADE);
        // Runs the tab switch's posted work before the fragment is looked up.
        ShadowLooper.idleMainLooper();
        QHHoldingFragment page = (QHHoldingFragment) fragment(main.get(), QHHoldingFragment.class);
        waitFor(() -> row(page, "热卷1805") != null && text(row(page, "热卷1805"), R.id.tv_count_value).equals(String.valueOf(held + 2)));
        waitFor(() -> TradeHelper.getQhFund() != null && text(page.getView(), R.id.tv_money_value).equals(BigDecimalUtil.format(TradeHelper.getQhFund().Available, 2)));
        // prices are typed once the row's quote has come with the limits that bound them
        waitFor(() -> !text(row(page, "热卷1805"), R.id.tv_limitup_value).equals("--"));

        View row = row(page, "热卷1805");
        row.findViewById(R.id.bt_liquidation_detail).performClick();
        // The detail button toggles the close panel, so the same button is clicked twice further
        // on to close and reopen it.
        waitFor(() -> row(page, "热卷1805").findViewById(R.id.ll_liquidation_action).isShown());
        // a cleared price only disables the close; typed again after the row is closed and opened,
        // the price and the count stay through the feed's next rebinds
        typeInto(row(page, "热卷1805"), R.id.nsv_liquidation_price, "");
        assertFalse(row(page, "热卷1805").findViewById(R.id.btn_liquidation).isEnabled());
        row(page, "热卷1805").findViewById(R.id.bt_liquidation_detail).performClick();
        row(page, "热卷1805").findViewById(R.id.bt_liquidation_detail).performClick();
        // The lower limit is turned into text once, and the getValue check compares the view's
        // value with this exact string.
        String lower = String.valueOf(market("hc1805").lowerLimit);
        typeInto(row(page, "热卷1805"), R.id.nsv_liquidation_count, "1");
        typeInto(row(page, "热卷1805"), R.id.nsv_liquidation_price, lower);
        String earn = text(row(page, "热卷1805"), R.id.tv_earn_value);
        // A change of the earnings text marks a rebind from the feed, after which the typed price
        // must still be there.
        waitFor(() -> !text(row(page, "热卷1805"), R.id.tv_earn_value).equals(earn));
        View opened = row(page, "热卷1805");
        assertEquals(lower, ((NumberSettingView) opened.findViewById(R.id.nsv_liquidation_price)).getValue());
        opened.findViewById(R.id.btn_liquidation).performClick();
        // The confirm dialog is found under the "mDialog" tag in the page's child fragment
        // manager.
        confirm(page.getChildFragmentManager(), "mDialog");
        // The server's position must drop by one first; after that, the progress bar must be gone
        // and the row must show the new count.
        waitFor(() -> todayLong("hc1805") == held + 1);
        waitFor(() -> page.getView().findViewById(R.id.pb_center).getVisibility() == View.GONE
                && text(row(page, "热卷1805"), R.id.tv_count_value).equals(String.valueOf(held + 1)));

        // after the close's delayed reload, the buy page of the same contract and back: the tab
        // resumes before the order page stops, and the remaining row's profit still follows the feed
        pause(1000);
        BusProvider.getInstance().post(new Event.GoTradeEvent(String.valueOf(market("hc1805").ei), 0));
        Intent buy = shadowOf(main.get()).getNextStartedActivity();
        // The lifecycle calls replay Android's order for opening and leaving another activity: the
        // order page is created between the tab's pause and stop, and destroyed after the tab
        // resumes.
        main.pause();
        ActivityController<OrderActivity> buyPage = Screens.build(OrderActivity.class, buy).setup();
        main.stop();
        buyPage.pause();
        main.restart().start().resume();
        buyPage.stop().destroy();
        pause(300);
        String profit = text(row(page, "热卷1805"), R.id.tv_earn_value);
        // A profit change after resume shows the row still receives quotes.
        waitFor(() -> !text(row(page, "热卷1805"), R.id.tv_earn_value).equals(profit));

        // the tab goes away while the close of the rest is answered: the delayed reload finds no view
        row(page, "热卷1805").findViewById(R.id.bt_liquidation_detail).performClick();
        typeInto(row(page, "热卷1805"), R.id.nsv_liquidation_price, lower);
        row(page, "热卷1805").findViewById(R.id.btn_liquidation).performClick();
        confirm(page.getChildFragmentManager(), "mDialog");
        // The activity is destroyed right after the confirm, so the close is answered with no live
        // tab. The wait and the 2-second pause let the delayed reload run against a missing view
        // without throwing.
        main.pause().stop().destroy();
        waitFor(() -> todayLong("hc1805") == 0);
        pause(2000);
    }

    /**
     * The NumberSettingView's child at index 1 is cast to EditText and its text is set directly,
     * so the view's own listeners react as they would to typing.
     */
    private static void typeInto(View row, int field, String text) {
        ((EditText) ((NumberSettingView) row.findViewById(field)).getChildAt(1)).setText(text);
    }
}
