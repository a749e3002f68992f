/*
 * Drives the buy page of OrderActivity under Robolectric against the stub servers. The first test
 * logs in, syncs instruments and picks a contract from the category popup. It then waits until the
 * shown maximum lots equals a figure recomputed from the fund, the price field and the contract's
 * stored details, places a two-lot order and reads the server's newest order back. It ends by
 * restarting the activity through its controller to see quotes still arrive. The second test opens
 * the page with no contract loaded and presses the chart icon.
 */
package com.dx168.efsmobile.trade;

import static com.dx168.efsmobile.trade.TradeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.activeandroid.query.Select;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Screens;
import com.dx168.efsmobile.trade.create.CreateQHOrderFragment;
import com.dx168.efsmobile.trade.order.OrderActivity;
import com.dx168.efsmobile.trade.widget.NumberSettingView;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.model.OrderResult;
import com.dx168.trade.model.Parameter;
import com.nortevio.data.GsonUtil;
import com.nortevio.data.customequote.InstCode;
import com.nortevio.data.customequote.InstCodeSQ;
import com.nortevio.quotation.MessageProxyTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Opening a long position on the buy page: the contract chosen in the chooser, the maximum lots
 * from the available money, the confirmed order on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest {

    @After
    public void tearDown() {
        // Runs after each test so the screens a test built are closed before the next one starts.
        Screens.closeAll();
    }

    /**
     * Measures and lays out a view that is attached to no window at a fixed 720 by 1000 px. A
     * RecyclerView created through instantiateItem only creates its rows during layout, so without
     * this getChildCount stays 0.
     */
    private static View layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1000);
        return view;
    }

    @Test
    public void theChosenContractIsBoughtWithinTheMaximumLots() throws Exception {
        login();
        MessageProxyTest.syncInstruments();
        // The controller is kept, not just the activity, because the end of the test drives the
        // activity through pause, stop, restart and destroy.
        ActivityController<OrderActivity> controller = Screens.build(OrderActivity.class, new Intent().putExtra(OrderActivity.EXTRA_INDEX, OrderActivity.PAGE_BUY)).setup();
        OrderActivity activity = controller.get();
        CreateQHOrderFragment page = (CreateQHOrderFragment) activity.getSupportFragmentManager().findFragmentByTag("order0");
        View view = page.getView();

        view.findViewById(R.id.ll_categoryName).performClick();
        // The category row opens a PopupWindow, and the shadow application records the latest one
        // shown.
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewPager pages = (ViewPager) chooser.getContentView().findViewById(R.id.vp_category);
        assertEquals("金属", pages.getAdapter().getPageTitle(0));
        // Page 0 of the chooser's pager is built directly through its adapter and laid out so that
        // its rows exist as children.
        RecyclerView metals = (RecyclerView) layout((View) pages.getAdapter().instantiateItem(pages, 0));
        // Only rows laid out within the 1000 px height are visited, so a contract further down the
        // list is not clicked and the name assertion below fails.
        for (int i = 0; i < metals.getChildCount(); i++) {
            if ("沪铜1805".equals(text(metals.getChildAt(i), R.id.content))) {
                metals.getChildAt(i).findViewById(R.id.content).performClick();
            }
        }
        assertEquals("沪铜1805", text(view, R.id.tv_categoryName));

        // The instrument sync above must have stored a row for cu1805, or cu is null and the next
        // line throws.
        InstCodeSQ cu = new Select().from(InstCodeSQ.class).where("stockId = ?", "cu1805").executeSingle();
        double ratio = GsonUtil.getGson().fromJson(cu.details, InstCode.class).getLongMaRatio();
        NumberSettingView price = (NumberSettingView) view.findViewById(R.id.ns_price);
        // The maximum is (int)(available / (price × volMul × ratio)), with a ratio of 0 or less
        // counted as 1. For example, available 100000, price 50000, volMul 5 and ratio 0.1 give
        // 100000 / 25000 = 4 lots. The cast truncates, so 4.9 would also show 4. The wait also
        // covers the fund and the price arriving asynchronously.
        waitFor(() -> TradeHelper.getQhFund() != null && !price.getValue().isEmpty() && text(view, R.id.tv_amountMax).equals(String.valueOf(
                (int) (TradeHelper.getQhFund().Available / (Double.parseDouble(price.getValue()) * cu.volMul * (ratio > 0 ? ratio : 1))))));

        // a typed count above the maximum is held at the maximum
        NumberSettingView amount = (NumberSettingView) view.findViewById(R.id.ns_amount);
        ((EditText) amount.getChildAt(1)).setText(text(view, R.id.tv_amountMax) + "9");
        // Typing the maximum followed by a 9 (4 becomes 49) must leave the value held at the
        // maximum.
        assertEquals(text(view, R.id.tv_amountMax), amount.getValue());
        amount.setValue("2");
        view.findViewById(R.id.btn_confirm).performClick();
        // The confirm dialog is shown in the page's child fragment manager under the tag mDialog.
        confirm(page.getChildFragmentManager(), "mDialog");
        // The order has finished once the progress indicator is hidden and the confirm button is
        // enabled again.
        waitFor(() -> view.findViewById(R.id.pb_center).getVisibility() == View.GONE && view.findViewById(R.id.btn_confirm).isEnabled());
        // The order just placed is taken as the last entry of the server's list.
        List<OrderResult> orders = TradeApi.queryOrder(new Parameter.QueryOrderParameter()).toList().toBlocking().single();
        OrderResult last = orders.get(orders.size() - 1);
        assertEquals("cu1805", last.InstrumentID);
        // This is the same direction code that TradeTestSupport.order sends for its opening
        // orders.
        assertEquals("0", last.Direction);
        assertEquals(2, last.VolumeTotalOriginal);

        // stopped (another screen on top) and shown again, the page still follows the feed
        controller.pause().stop().restart().start().resume();
        // The price text is captured after the restart, and the wait passes only once the feed
        // changes it.
        String latest = text(view, R.id.astv_new);
        waitFor(() -> !text(view, R.id.astv_new).equals(latest));
        controller.pause().stop().destroy();
    }

    @Test
    public void theChartIconDoesNothingWhileNoContractIsLoaded() throws Exception {
        // This test only connects, with no login and no instrument sync, so the page opens with no
        // contract.
        connect();
        View view = open(OrderActivity.class, new Intent()).getSupportFragmentManager().findFragmentByTag("order0").getView();
        view.findViewById(R.id.iv_quote).performClick();
        // Without a contract the chart container must stay GONE after the click.
        assertEquals(View.GONE, view.findViewById(R.id.fl_chart_container).getVisibility());
    }
}
