/*
 * Checks the order and fund screens against the stub trade server, with setUp logging in before
 * each test. Tests place what they need through the trade client (TradeTestSupport.order waits for
 * the pushed order state) and then open the screen. They poll with waitFor until the
 * asynchronously loaded list or rows appear, then assert on the rendered text. Other tests work
 * without a screen: one counts the query packets the trade client processes, and others drive a
 * fragment or an adapter directly.
 */
package com.dx168.efsmobile.trade;

import static com.dx168.efsmobile.trade.TradeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Screens;
import com.dx168.efsmobile.trade.holding.FundDetailActivity;
import com.dx168.efsmobile.trade.order.DelegationQueryFragment;
import com.dx168.efsmobile.trade.order.OrderActivity;
import com.dx168.efsmobile.trade.order.OrderQueryActivity;
import com.dx168.efsmobile.trade.order.QHCancelOrderFragment;
import com.dx168.efsmobile.trade.order.adapter.DelegationQueryAdapter;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.listener.TradeListener;
import com.dx168.trade.model.OrderResult;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.dx168.trade.network.Command;
import com.nortevio.data.customequote.InstCodeSQ;
import com.nortevio.tools.BigDecimalUtil;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Today's trades and orders, cancelling an order and the fund detail, against the stub trade server.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeOrdersTest {

    @Before
    public void setUp() throws Exception {
        // Every test in this class needs a logged-in trade account.
        login();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void todaysTradesAndOrdersShowTheFilledOrder() throws Exception {
        // A buy at the upper limit fills, so both a trade row and a fully filled order exist.
        order("zn1805", market("zn1805").upperLimit, 3);
        OrderQueryActivity activity = open(OrderQueryActivity.class, null);
        View trades = activity.findViewById(R.id.rl_fragment_content);
        waitFor(() -> list(trades, R.id.rv_qh_list).getAdapter().getItemCount() > 0);
        RecyclerView list = list(trades, R.id.rv_qh_list);
        // Child 0 is taken as the newest row.
        View newest = list.getChildAt(0);
        assertEquals("3手", text(newest, R.id.tv_delegate_amount));
        assertEquals("开仓", text(newest, R.id.tv_operation));

        // The toolbar's right action switches to today's orders, held by the fragment tagged
        // orders.
        activity.findViewById(R.id.common_toolbar_right_action_container).performClick();
        assertEquals("今日委托", text(activity.getWindow().getDecorView(), R.id.common_toolbar_title));
        View orders = activity.getSupportFragmentManager().findFragmentByTag("orders").getView();
        waitFor(() -> list(orders, R.id.rv_qh_list).getAdapter().getItemCount() > 0);
        // The filled order's row shows its status text on the cancel button.
        assertEquals("全部成交", text(list(orders, R.id.rv_qh_list).getChildAt(0), R.id.btn_cancel));
    }

    @Test
    public void cancelPageCancelsARestingOrderAfterConfirming() throws Exception {
        // A buy at the lower limit rests, which gives the cancel page an order to cancel.
        order("al1805", market("al1805").lowerLimit, 1);
        OrderActivity activity = open(OrderActivity.class, new Intent().putExtra(OrderActivity.EXTRA_INDEX, OrderActivity.PAGE_CANCEL));
        QHCancelOrderFragment page = (QHCancelOrderFragment) fragment(activity, QHCancelOrderFragment.class);
        waitFor(() -> list(page.getView(), R.id.rv_qh_list).getAdapter().getItemCount() > 0);
        // The count before cancelling is kept so the wait below can require exactly one row fewer.
        int before = list(page.getView(), R.id.rv_qh_list).getAdapter().getItemCount();
        list(page.getView(), R.id.rv_qh_list).getChildAt(0).findViewById(R.id.btn_cancel).performClick();
        // The cancel confirmation is the dialog tagged dialog in the page's child fragment
        // manager.
        confirm(page.getChildFragmentManager(), "dialog");
        waitFor(() -> page.getView().findViewById(R.id.pb_center).getVisibility() == View.GONE
                && list(page.getView(), R.id.rv_qh_list).getAdapter().getItemCount() == before - 1);
        List<OrderResult> orders = TradeApi.queryOrder(new Parameter.QueryOrderParameter()).toList().toBlocking().single();
        // The stub's status code for the newest order once the cancel is done.
        assertEquals("5", orders.get(orders.size() - 1).OrderStatus);
    }

    @Test
    public void leavingTheOrderPagesOrTheCancelPageEarlyIsSafe() throws Exception {
        AtomicInteger queries = new AtomicInteger();
        // Counts the QUERY_ORDER and QUERY_TRADE packets the trade client processes; accept
        // filters by command id, so other packets are ignored.
        TradeListener counter = new TradeListener() {
            @Override
            public boolean accept(int cmd) {
                return cmd == Command.QUERY_ORDER.getId() || cmd == Command.QUERY_TRADE.getId();
            }

            @Override
            public void onProcess(int cmd, Result result) {
                queries.incrementAndGet();
            }
        };
        open(OrderActivity.class, new Intent().putExtra(OrderActivity.EXTRA_INDEX, OrderActivity.PAGE_CANCEL));
        order("al1805", market("al1805").lowerLimit, 1); // its pushed state reaches the cancel page
        Screens.closeAll();
        OrderQueryActivity pages = open(OrderQueryActivity.class, null);
        pages.findViewById(R.id.common_toolbar_right_action_container).performClick();
        // The counter is added just before the screens close, so it only counts queries sent from
        // then on.
        TradeProxy.getInstance().addPacketListener(counter);
        Screens.closeAll(); // before their first queries, 1.5 s after opening
        // 1800 ms outlasts the 1.5 s delay noted above, so a query still scheduled by a closed
        // page would be counted.
        pause(1800);
        TradeProxy.getInstance().removePacketListener(counter);
        assertEquals(0, queries.get());
    }

    @Test
    public void anOrdersPageShownBeforeItsViewLeavesTheTradeConnectionWorking() throws Exception {
        // The fragment is never attached to an activity; only its visibility hint is toggled, as a
        // pager would do.
        DelegationQueryFragment page = new DelegationQueryFragment();
        page.setUserVisibleHint(true); // as a pager does before it creates the view
        pause(500);
        page.setUserVisibleHint(false);
        // A successful fund query afterwards shows the trade connection still answers.
        assertTrue(fund().isSuccess());
    }

    @Test
    public void anOrderRowShowsItsOwnInstrument() {
        // Only al1805 gets a stored name, so zn1805 has none.
        new InstCodeSQ("沪铝1805", "al1805").save();
        OrderResult al = new OrderResult();
        al.InstrumentID = "al1805";
        al.OrderStatus = "3";
        OrderResult zn = new OrderResult();
        zn.InstrumentID = "zn1805";
        zn.OrderStatus = "3";
        DelegationQueryAdapter adapter = new DelegationQueryAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(Arrays.asList(al, zn));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // The same holder is bound twice, so the second bind must replace the name the first one
        // set.
        adapter.onBindViewHolder(row, 0);
        assertEquals("沪铝1805", text(row.itemView, R.id.tv_name));
        adapter.onBindViewHolder(row, 1);
        // With no stored name, the row for zn1805 shows the instrument id itself.
        assertEquals("zn1805", text(row.itemView, R.id.tv_name));
    }

    @Test
    public void fundDetailShowsTheAccountsFigures() throws Exception {
        FundDetailActivity activity = open(FundDetailActivity.class, null);
        View content = activity.findViewById(R.id.rl_fragment_content);
        waitFor(() -> content.findViewById(R.id.tv_fund_value) != null);
        // The fund rows sit two ViewGroup levels below the content container, and the test depends
        // on that nesting.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) content).getChildAt(0)).getChildAt(0);
        assertEquals(11, rows.getChildCount());
        assertEquals("上日结存", text(rows.getChildAt(1), R.id.tv_fund_label));
        // Row 1 shows the stub account's previous-day balance, 500000.00.
        assertEquals("500000.00", text(rows.getChildAt(1), R.id.tv_fund_value));
        // Row 9 must equal Deposit from a fresh fund query, formatted to two decimals.
        assertEquals(BigDecimalUtil.format(fund().Deposit, 2), text(rows.getChildAt(9), R.id.tv_fund_value));
    }
}
