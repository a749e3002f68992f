/*
 * Static helpers shared by the trade tests: the stub servers, the demo account's login, orders,
 * fund and market queries, and finding views and fragments. Asynchronous answers are awaited by
 * polling. waitFor and pause both advance Robolectric's main looper in 20 ms steps and sleep 20 ms
 * of real time between steps, so main-thread callbacks and work on other threads both make
 * progress. Tests call connect or login first, and the order, fund and market helpers rely on the
 * stub server that connect starts.
 */
package com.dx168.efsmobile.trade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Screens;
import com.dx168.efsmobile.widgets.dialog.FuturesBaseDialog;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.UserFundInfo;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.Market;
import stubserver.StubServer;

/**
 * The stub servers, the demo trade account and waiting for the screens' asynchronous answers.
 */
class TradeTestSupport {
    /**
     * The demo trade account the stub server accepts; it is also typed into the login form.
     */
    static final String ACCOUNT = "80001234";

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the built activity through create, start and resume and makes it visible.
        return Screens.build(type, intent).setup().get();
    }

    static void connect() throws Exception {
        StubServer.start();
        // Connecting is asynchronous, so this polls until the trade client reports a connection.
        waitFor(TradeHelper::isConnected);
    }

    /** Trade login through the client, for the screens that need a logged-in account. */
    static void login() throws Exception {
        connect();
        Parameter.LoginParamter login = new Parameter.LoginParamter();
        login.traderId = ACCOUNT;
        login.tradePassword = "111111";
        // Blocks on the first answer of the login observable.
        TradeApi.login(login).toBlocking().first();
        // The proxy's authed flag is set by hand after the login answer.
        TradeProxy.getInstance().setAuthed(true);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline; once it passes, assertTrue fails with timed out.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs main-looper tasks due within the next 20 ms of looper time before each check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // A RuntimeException from the condition, such as a NullPointerException or
                // ClassCastException from a view not there yet, counts as false. Checked
                // exceptions and AssertionErrors still leave waitFor.
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException e) {
                // the view isn't there yet
            }
            // The deadline is only checked after a failed check, so a condition met right at the
            // deadline still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Real sleep so that work on other threads, such as socket answers, can arrive.
            Thread.sleep(20);
        }
    }

    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static RecyclerView list(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        // Forces a 720 by 2000 layout so the RecyclerView creates its children; rows past 2000 px
        // are not children.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list;
    }

    static String text(View row, int id) {
        // If the id is missing or not a TextView this throws, which inside waitFor means not yet.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Presses the right ("确定") button of the FuturesBaseDialog shown under the tag. */
    static void confirm(FragmentManager fragments, String tag) throws Exception {
        // The dialog fragment may appear after a delay, so its tag is polled for first.
        waitFor(() -> fragments.findFragmentByTag(tag) != null);
        Dialog dialog = ((FuturesBaseDialog) fragments.findFragmentByTag(tag)).getDialog();
        dialog.findViewById(R.id.dialog_right).performClick();
    }

    static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        // Searches depth first through child fragment managers and returns the first instance of
        // the type.
        Fragment found = find(activity.getSupportFragmentManager(), type);
        if (found == null) {
            throw new AssertionError(type + " not shown");
        }
        return found;
    }

    private static Fragment find(FragmentManager fragments, Class<? extends Fragment> type) {
        for (Fragment f : fragments.getFragments()) {
            // A fragment that is not of the type has its own child fragments searched before its
            // siblings.
            Fragment found = type.isInstance(f) ? f : find(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        // Reached when nothing in this manager or below it matches.
        return null;
    }

    static UserFundInfo fund() {
        // Blocks on the first fund answer from the trade client.
        return TradeApi.getFund_new().toBlocking().first();
    }

    static Market.State market(String inst) {
        // The stub market's state for one instrument, used for its limit prices.
        return StubServer.get().getMarket().byInstrument(inst);
    }

    /** An opening limit order through the client: at the upper limit a buy fills, at the lower it rests. */
    static void order(String inst, double price, int lots) throws Exception {
        Parameter.QHCreateOrderParameter order = new Parameter.QHCreateOrderParameter();
        order.InstrumentID = inst;
        order.Direction = "0";
        order.FTDC_OF_Open = "0";
        order.OPT_LimitPrice = "2";
        order.LimitPrice = price;
        order.Volume = lots;
        // Blocks on the client's first answer to the order, and the order must succeed.
        Result result = TradeApi.createQHOrder(order, null).toBlocking().first();
        assertTrue(result.isSuccess());
        pause(300); // the order's pushed state reaches the bus before a screen opens
    }

    static void pause(long ms) throws Exception {
        // Unlike waitFor, this runs the looper for the whole time with no condition to end it
        // early.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
