/*
 * Drives the trade API end to end against a stub trade server that is started before each test.
 * Each test logs in the demo account, then places, cancels and queries orders and bank transfers,
 * and checks holdings, funds and records against the stub market's limit prices and contract
 * multiplier. Helpers turn each API observable into a blocking list, or into the TradeException it
 * fails with, so every step finishes before the next one runs. Listeners added to the trade proxy
 * or the event bus collect pushed answers and are removed before the assertions. Checks on funds
 * and holdings compare against values read before the change, so state left by an earlier test
 * does not break them.
 */
package com.dx168.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dx168.efsmobile.trade.event.TradeEvent;
import com.dx168.efsmobile.trade.listener.TransferStateListener;
import com.dx168.trade.listener.LoginListener;
import com.dx168.trade.model.LoginResult;
import com.dx168.trade.model.OrderResult;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.QHHoldingInfo;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.StatusCode;
import com.dx168.trade.model.TransferRecordResult;
import com.dx168.trade.model.UserFundInfo;
import com.dx168.trade.model.gg.QueryTradeBean;
import com.dx168.trade.network.Command;
import com.nortevio.tools.BusProvider;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import stubserver.Market;
import stubserver.StubServer;

/**
 * The trade client against the stub trade server (demo account 80001234 of trade_accounts.json).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeApiTest {
    private static final String ACCOUNT = "80001234";

    /**
     * Polls every 20 ms until the helper reports a connection or ten seconds pass; a timeout does
     * not fail here, so a missing connection only shows up as a failed call later.
     */
    @Before
    public void connect() throws Exception {
        StubServer.start();
        long end = System.currentTimeMillis() + 10000;
        while (!TradeHelper.isConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /**
     * Blocks until the observable completes and returns every emitted item in order; an error from
     * the stream is rethrown from here, which refusal relies on.
     */
    private static <T> List<T> all(Observable<T> observable) {
        return observable.toList().toBlocking().single();
    }

    /**
     * Expects the failure as the cause of the RuntimeException thrown by the blocking subscription
     * and returns it; a call that completes normally fails the test instead.
     */
    private static TradeException refusal(Observable<?> observable) {
        try {
            all(observable);
        } catch (RuntimeException e) {
            return (TradeException) e.getCause();
        }
        throw new AssertionError("not refused");
    }

    /**
     * The tests use 111111 as the accepted password and 000000 as a refused one.
     */
    private static Observable<LoginResult> login(String password) {
        Parameter.LoginParamter login = new Parameter.LoginParamter();
        login.traderId = ACCOUNT;
        login.tradePassword = password;
        login.brokerId = "2016";
        login.usertype = 1;
        return TradeApi.login(login);
    }

    /**
     * Market state of the instrument on the running stub server, which supplies the limit prices
     * used to price orders and the contract multiplier used for values.
     */
    private static Market.State market(String inst) {
        return StubServer.get().getMarket().byInstrument(inst);
    }

    /**
     * Limit order with a fixed price-type code; the second argument to createQHOrder is null in
     * every test.
     */
    private static Observable<Result> order(String inst, String direction, String offset, double price, int volume) {
        Parameter.QHCreateOrderParameter order = new Parameter.QHCreateOrderParameter();
        order.InstrumentID = inst;
        order.Direction = direction;
        order.FTDC_OF_Open = offset;
        order.OPT_LimitPrice = "2";
        order.LimitPrice = price;
        order.Volume = volume;
        return TradeApi.createQHOrder(order, null);
    }

    /**
     * Scans the whole holding list for the first successful entry matching instrument, position
     * direction and position date as strings; null means no such holding, which callers count as a
     * position of zero.
     */
    private static QHHoldingInfo holding(String inst, String posiDirection, String date) {
        for (QHHoldingInfo h : all(TradeApi.getHoldingList())) {
            if (h.isSuccess() && h.getInstrumentID().equals(inst) && h.getPosiDirection().equals(posiDirection)
                    && h.getPositionDate().equals(date)) {
                return h;
            }
        }
        return null;
    }

    /**
     * First item of the fund query, from which the tests read margins, commission, balance,
     * available funds and deposit.
     */
    private static UserFundInfo fund() {
        return all(TradeApi.getFund_new()).get(0);
    }

    /**
     * A whole-day window, read as the most recent trade; an empty answer throws before the
     * assertion that the last entry is flagged as last.
     */
    private static QueryTradeBean lastTrade() {
        Parameter.OrderQueryParameter today = new Parameter.OrderQueryParameter();
        today.startDate = "00:00:00";
        today.endDate = "24:00:00";
        List<QueryTradeBean> trades = all(TradeApi.getOrderQuery(today));
        assertTrue(trades.get(trades.size() - 1).isLast());
        return trades.get(trades.size() - 1);
    }

    @Test
    public void loginAnswersATokenAndRefusesAWrongPassword() {
        // Added before the first login so it sees both answers: the refusal first, then the
        // success.
        final List<Result> answers = new CopyOnWriteArrayList<>();
        LoginListener listener = new LoginListener() {
            @Override
            public void onProcess(Result result, boolean isReLogin) {
                answers.add(result);
            }
        };
        TradeProxy.getInstance().addPacketListener(listener);
        assertEquals(StatusCode.WRONG_PWD.getId(), refusal(login("000000")).status);
        LoginResult ok = all(login("111111")).get(0);
        TradeProxy.getInstance().removePacketListener(listener);
        assertEquals(StatusCode.WRONG_PWD.getId(), answers.get(0).state);
        assertTrue(answers.get(1).isSuccess());
        assertFalse(ok.token.isEmpty());
        // A successful fund query shows that the session is usable after the login.
        assertTrue(fund().isSuccess());
    }

    @Test
    public void aFilledOrderShowsInHoldingsAndFunds() {
        all(login("111111"));
        Market.State cu = market("cu1805");
        QHHoldingInfo before = holding("cu1805", "2", "1");
        UserFundInfo fundBefore = fund();

        // Priced at the stub market's upper limit so that the test can expect an immediate fill of
        // both lots.
        all(order("cu1805", "0", "0", cu.upperLimit, 2));

        QueryTradeBean trade = lastTrade();
        assertEquals("cu1805", trade.InstrumentID);
        assertEquals(2, trade.Volume);
        // Traded value is price times volume times the multiplier; for example, a price of 54000
        // with a multiplier of 5 gives 54000 × 2 × 5 = 540000.
        double value = trade.Price * 2 * cu.volMul;
        QHHoldingInfo after = holding("cu1805", "2", "1");
        // With no earlier holding the expected position is 0 + 2, and the expected cost is 0 +
        // value.
        assertEquals((before == null ? 0 : before.getPosition()) + 2, after.getPosition());
        assertEquals((before == null ? 0 : before.getPositionCost()) + value, after.getPositionCost(), 0.01);
        UserFundInfo fund = fund();
        // Margin is expected to grow by 10% and commission by 0.01% of the value: 540000 adds
        // 54000 margin and 54 commission, within 0.02.
        assertEquals(fundBefore.CurrMargin + value * 0.1, fund.CurrMargin, 0.02);
        assertEquals(fundBefore.Commission + value * 0.0001, fund.Commission, 0.02);
        // Available funds must equal balance less current margin less frozen margin.
        assertEquals(fund.Balance - fund.CurrMargin - fund.FrozenMargin, fund.Available, 0.02);
    }

    @Test
    public void anUnfilledOrderIsCancelledAndLeavesTheHoldings() throws Exception {
        all(login("111111"));
        final List<TradeEvent.DelegateCallbackEvent> callbacks = new CopyOnWriteArrayList<>();
        Object subscriber = new Object() {
            @Subscribe
            public void on(TradeEvent.DelegateCallbackEvent event) {
                callbacks.add(event);
            }
        };
        // Registered before the cancel so that the delegate callbacks it triggers are collected.
        BusProvider.getInstance().register(subscriber);
        QHHoldingInfo before = holding("ni1805", "2", "1");

        // Priced at the lower limit so it rests unfilled; the newest entry of the order query is
        // taken as this order, and isCancelOrder is true while it rests and false after the
        // cancel.
        all(order("ni1805", "0", "0", market("ni1805").lowerLimit, 1));
        List<OrderResult> orders = all(TradeApi.queryOrder(new Parameter.QueryOrderParameter()));
        OrderResult open = orders.get(orders.size() - 1);
        assertTrue(open.isCancelOrder());
        // A resting order holds frozen margin until it is cancelled.
        assertTrue(fund().FrozenMargin > 0);

        Parameter.HandleOrderParameter cancel = new Parameter.HandleOrderParameter();
        cancel.ExchangeID = "SHFE";
        // The cancel names the order by exchange and by the system id from the order query.
        cancel.OrderSysID = open.OrderSysID;
        all(TradeApi.handleOrder(cancel, null));
        // Waits up to five seconds for the newest callback to carry OrderStatus "5", running tasks
        // queued on the Robolectric main looper each round so that deliveries scheduled there
        // happen.
        long end = System.currentTimeMillis() + 5000;
        while ((callbacks.isEmpty() || !"5".equals(callbacks.get(callbacks.size() - 1).getInfo().OrderStatus))
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        BusProvider.getInstance().unregister(subscriber);
        assertTrue(callbacks.get(callbacks.size() - 1).isSuccess());
        assertEquals("5", callbacks.get(callbacks.size() - 1).getInfo().OrderStatus);

        orders = all(TradeApi.queryOrder(new Parameter.QueryOrderParameter()));
        assertFalse(orders.get(orders.size() - 1).isCancelOrder());
        QHHoldingInfo after = holding("ni1805", "2", "1");
        // Holdings must be unchanged, with a missing holding counted as zero on both sides.
        assertEquals(before == null ? 0 : before.getPosition(), after == null ? 0 : after.getPosition());
        // Cancelling the same order a second time is refused as a business failure.
        assertEquals(StatusCode.BUSINESS_FAILURE.getId(), refusal(TradeApi.handleOrder(cancel, null)).status);
    }

    @Test
    public void aTransferBeyondTheBankBalanceIsRefusedAndAGoodOneIsRecorded() throws Exception {
        all(login("111111"));
        final List<Integer> backs = new CopyOnWriteArrayList<>();
        TransferStateListener listener = new TransferStateListener() {
            @Override
            public void onProcess(int cmd, Result result) {
                // Only TRANSFER_IN_BACK answers are recorded with their state; any other command
                // becomes -1000, so a stray packet breaks the index-based checks below.
                backs.add(cmd == Command.TRANSFER_IN_BACK.getId() ? result.state : -1000);
            }
        };
        TradeProxy.getInstance().addPacketListener(listener);
        Parameter.OutInFundParameter transfer = new Parameter.OutInFundParameter();
        transfer.bankPsw = "333333";
        transfer.fundPsw = "222222";
        // An amount this large is expected to exceed the stub bank balance and be refused with
        // 3037.
        transfer.amount = 100000000;
        assertEquals(3037, refusal(TradeApi.transferIn(transfer)).status);
        // Read after the refusal, so only the later 1234 should be added to it.
        double deposit = fund().Deposit;
        transfer.amount = 1234;
        all(TradeApi.transferIn(transfer));
        TradeProxy.getInstance().removePacketListener(listener);

        // The listener saw the refusal's 3037 first, then 0 for the accepted transfer.
        assertEquals(3037, (int) backs.get(0));
        assertEquals(0, (int) backs.get(1));
        assertEquals(deposit + 1234, fund().Deposit, 0.001);
        // Records are taken in order: the newest is the accepted transfer and the one before it is
        // the refused one, labelled with the success and failure statuses.
        List<Result> records = all(TradeApi.queryTransferRecord());
        TransferRecordResult good = (TransferRecordResult) records.get(records.size() - 1);
        TransferRecordResult refused = (TransferRecordResult) records.get(records.size() - 2);
        assertEquals(1234, good.TradeAmount, 0.001);
        assertEquals("银行转期货", good.getDirection());
        assertEquals("成功", good.getStatus());
        assertEquals("失败", refused.getStatus());
        // A wrong fund password on a transfer out is refused as a wrong password.
        transfer.fundPsw = "000000";
        assertEquals(StatusCode.WRONG_PWD.getId(), refusal(TradeApi.transferOut(transfer)).status);
    }
}
