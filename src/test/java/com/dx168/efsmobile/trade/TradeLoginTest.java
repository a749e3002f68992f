/*
 * Walks the trade login from the main screen's Trade tab. A wrong password is refused, a login
 * sent after the trade socket is closed reports a network error, and a good login passes through
 * the first-login notice screen and returns RESULT_OK. The test then checks the holdings list
 * nested in the trade tab and the sell page opened by a quote event on the bus. Finally it checks
 * that closing the login screen removes its LoginListener from TradeProxy. The private helpers
 * fill and submit the form, and reach TradeProxy's private fields and SocketConnection's private
 * closeSocket by reflection.
 */
package com.dx168.efsmobile.trade;

import static com.dx168.efsmobile.trade.TradeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Screens;
import com.dx168.efsmobile.application.HomeWindowActivity;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.trade.holding.QHHoldingFragment;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.efsmobile.trade.main.TradeMainFragment;
import com.dx168.efsmobile.trade.navigate.TradeNavigateFragment;
import com.dx168.efsmobile.trade.order.OrderActivity;
import com.dx168.efsmobile.trade.util.Feedback;
import com.dx168.efsmobile.utils.Util;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.listener.LoginListener;
import com.dx168.trade.model.StatusCode;
import com.nortevio.socketConnection.network.SocketConnection;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The Trade tab before and after a trade login through the login screen, with the notice shown
 * before the first login.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {

    private static void submit(Activity login, String password) {
        // Recorded toasts are cleared first, so waitForToast and getTextOfLatestToast only see
        // what this submission produces.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.et_account)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_confirm).performClick();
    }

    /**
     * Reads a private field of the TradeProxy singleton by reflection; a renamed field fails with
     * NoSuchFieldException.
     */
    private static Object tradeClient(String field) throws Exception {
        Field f = TradeProxy.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(TradeProxy.getInstance());
    }

    private static boolean loginListened() throws Exception {
        // True if any listener held by the trade client is a LoginListener; the cast assumes the
        // field holds a List.
        return ((List<?>) tradeClient("listeners")).stream().anyMatch(l -> l instanceof LoginListener);
    }

    /** The trade socket drops as when the network goes; the client connects again a second later. */
    private static void dropTradeConnection() throws Exception {
        Method close = SocketConnection.class.getDeclaredMethod("closeSocket");
        close.setAccessible(true);
        // The private closeSocket method is called on the client's own SocketConnection instance.
        close.invoke(tradeClient("connection"));
        // Runs the main looper for 200 ms so the close takes effect before the next submit.
        pause(200);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void wrongPasswordIsRefusedThenTheNoticeAndTheTabsHoldings() throws Exception {
        connect();
        // Signs out and sets gg_notice to false, so that the login screen and then the notice
        // screen are shown.
        TradeHelper.tradeSignOut(RuntimeEnvironment.getApplication());
        SharedPreferenceUtil.saveBoolean(RuntimeEnvironment.getApplication(), "gg_notice", false);
        MainActivity main = open(MainActivity.class, null);
        main.switchTab(MainActivity.TAB_TRADE);
        TradeNavigateFragment navigate = (TradeNavigateFragment) fragment(main, TradeNavigateFragment.class);
        // The first row of the navigation list must start the trade login screen while no trade
        // account is logged in.
        list(navigate.getView(), R.id.recycler_view).getChildAt(0).findViewById(R.id.ll_container).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeLoginActivity.class.getName(), intent.getComponent().getClassName());
        TradeLoginActivity login = open(TradeLoginActivity.class, intent);

        // The stub refuses 000000 with WRONG_PWD, and the expected toast is Feedback's text for
        // that status id.
        submit(login, "000000");
        waitForToast(Feedback.query(StatusCode.WRONG_PWD.getId()));
        assertTrue(login.findViewById(R.id.btn_confirm).isClickable());

        // a login that cannot be sent is told and leaves the form usable
        dropTradeConnection();
        submit(login, "111111");
        // Both conditions must hold: the form is usable again and the client's network-error
        // message was the latest toast.
        waitFor(() -> login.findViewById(R.id.btn_confirm).isClickable() && "网络异常，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
        // Waits for the client to reconnect; without this the good password would be sent on the
        // closed socket.
        waitFor(TradeHelper::isConnected);

        // 111111 is the password the stub accepts, the same one TradeTestSupport.login uses.
        submit(login, "111111");
        // The next started activity is only peeked, so it is consumed on the following line once
        // it exists.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent notice = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeWindowActivity.class.getName(), notice.getComponent().getClassName());
        open(HomeWindowActivity.class, notice).findViewById(R.id.btn_notice_confirm).performClick();
        // Pressing the notice's confirm button lets the login screen finish with RESULT_OK and a
        // success toast.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("交易登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TradeHelper.isTradeLogin());

        // fragment() searches nested fragment managers depth first, and the holdings page must sit
        // inside TradeMainFragment.
        QHHoldingFragment holdings = (QHHoldingFragment) fragment(main, QHHoldingFragment.class);
        assertEquals(fragment(main, TradeMainFragment.class), holdings.getParentFragment());
        waitFor(() -> list(holdings.getView(), R.id.rv_qh_list).getChildCount() > 0);
        assertNotNull(list(holdings.getView(), R.id.rv_qh_list).getChildAt(0).findViewById(R.id.tv_name));

        // a quote detail's sell button: the sell page opens with the quote's instrument
        BusProvider.getInstance().post(new com.dx168.efsmobile.quote.Event.GoTradeEvent("203", 1));
        Intent sell = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderActivity.PAGE_SELL, sell.getIntExtra(OrderActivity.EXTRA_INDEX, -1));
        assertEquals("203", Util.getBidJumpInnerID());

        // the closed login screen no longer hears the trade client's answers
        Screens.closeAll();
        // Once the screens are closed, no LoginListener may remain in the trade client's listener
        // list.
        assertFalse(loginListened());
    }
}
