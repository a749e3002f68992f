/*
 * Robolectric UI tests of QuoteDetailActivity on a fixed 360x640 dp screen. Each test opens the
 * activity for one instrument through the "category_id" extra, then uses QuoteTabTest's await and
 * idle to wait until the price header leaves its "--" placeholder. The first test checks the
 * header against StubServer's market state, the time-sharing chart, and the depth dialog across a
 * landscape round trip and the share screenshot. The second logs in and checks the LSP entry
 * before and after the user is granted that index. tearDown destroys whichever controller open()
 * created last and logs the user out.
 */
package com.dx168.efsmobile.quote;

import static com.dx168.efsmobile.quote.QuoteTabTest.await;
import static com.dx168.efsmobile.quote.QuoteTabTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.config.ChartFragmentConfigHelper;
import com.dx168.efsmobile.trade.dialog.LspBannerDialog;
import com.dx168.efsmobile.trade.dialog.LspDialog;
import com.nortevio.chart.ChartFragment;
import com.nortevio.chart.config.IndexPermissionHelper;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.view.AvgChartView;
import com.nortevio.quotation.MessageProxyTest;
import com.nortevio.tools.UserHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubserver.ChartServer;
import stubserver.Market;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuoteDetailTest {
    private ActivityController<QuoteDetailActivity> controller;
    private QuoteDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        // The tick property is set only while no StubServer exists yet.
        if (StubServer.get() == null) {
            System.setProperty("efs.server.tick", "50");
        }
        // Instruments are synced before any activity opens, so the detail page can resolve the id
        // it is given.
        MessageProxyTest.syncInstruments();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        UserHelper.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    /**
     * setup() drives create through resume, and visible() attaches the window so clicks and
     * lookups work. The await fails after 20 seconds if no quote is ever bound.
     */
    private void open(String ei) throws Exception {
        controller = Robolectric.buildActivity(QuoteDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuoteDetailActivity.class).putExtra("category_id", ei));
        detail = controller.setup().visible().get();
        await(() -> !text(R.id.tv_now).equals("--"));
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * This static overload reads from any root, such as a dialog's content.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void headerFromTheFeedTimeSharingChartMoreDialogAndShare() throws Exception {
        open("101");
        // The server's own state for instrument 101 supplies the limits and previous settle that
        // the header and dialog are checked against.
        Market.State cu = StubServer.get().getMarket().get(101);
        double now = Double.parseDouble(text(R.id.tv_now));
        assertTrue(now >= cu.lowerLimit && now <= cu.upperLimit);
        assertTrue(Double.parseDouble(text(R.id.tv_sp)) > Double.parseDouble(text(R.id.tv_bp)));
        assertTrue(Integer.parseInt(text(R.id.tv_bp_count)) > 0);
        // The updrop shown is the current price minus the previous settle, formatted by
        // QuoteUtil.format with 0 as its second argument.
        assertEquals(QuoteUtil.format(now - cu.preSettle, 0), text(R.id.tv_updrop));
        assertEquals("沪铜1805", text(R.id.common_toolbar_title));

        // the time-sharing chart shows the server's points and follows the pushed price
        AvgChartView avg = detail.findViewById(R.id.chart_module_chart_view);
        // Waits until the first data set has more than one point and its last Y value equals the
        // header price. This shows that the chart takes in pushes and not only the server's
        // history.
        await(() -> avg.getData() != null && avg.getData().getDataSetByIndex(0).getEntryCount() > 1
                && last(avg) == Float.parseFloat(text(R.id.tv_now)));

        // The click only posts work, so idle() runs the main looper until the dialog is showing.
        detail.findViewById(R.id.quotation_container).performClick();
        idle();
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        assertEquals("盘口", ((TextView) more.findViewById(R.id.dialog_title)).getText().toString());
        // The dialog's fields are read through the root view of one of them, using the static text
        // overload.
        View content = more.findViewById(R.id.tv_limit_up).getRootView();
        assertEquals(QuoteUtil.format(cu.upperLimit, 0), text(content, R.id.tv_limit_up));
        assertEquals(QuoteUtil.format(cu.lowerLimit, 0), text(content, R.id.tv_limit_down));
        assertEquals(QuoteUtil.format(cu.preSettle, 0), text(content, R.id.tv_pre_sepri));
        String volume = text(content, R.id.tv_deal_count);
        // The traded volume must change while the dialog is open, which shows that the dialog
        // keeps following the feed.
        await(() -> !text(content, R.id.tv_deal_count).equals(volume));

        // landscape and back: the activity stays, its views are made anew, the dialog outlives it
        detail.findViewById(R.id.iv_to_landscape).performClick();
        // The click only requests landscape. Robolectric does not rotate by itself, so the
        // qualifiers are switched and the configuration change is delivered by hand.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(detail.getResources().getConfiguration()));
        idle();
        // The same instance must remain, so the activity handles the change itself and is not
        // recreated. The landscape views, such as tv_quote_nickName, are present afterwards.
        assertSame(detail, controller.get());
        assertNotNull(detail.findViewById(R.id.chart_module_chart_view));
        assertEquals("沪铜1805", text(R.id.tv_quote_nickName));
        // The dialog from before the turn is still the latest one, still showing, and still holds
        // the same upper limit.
        Dialog turned = ShadowDialog.getLatestDialog();
        assertTrue(turned.isShowing());
        assertEquals(QuoteUtil.format(cu.upperLimit, 0), text(turned.findViewById(R.id.tv_limit_up).getRootView(), R.id.tv_limit_up));
        detail.findViewById(R.id.btn_change_to_portrait).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(detail.getResources().getConfiguration()));
        idle();
        assertNotNull(detail.findViewById(R.id.ll_share));
        ShadowDialog.getLatestDialog().dismiss();

        // The screenshot is expected as a non-empty file in the cache directory, with a toast that
        // ends in its absolute path.
        File shot = new File(detail.getCacheDir(), "share_screenshot.png");
        detail.findViewById(R.id.ll_share).performClick();
        assertTrue(shot.length() > 0);
        assertEquals("截图已保存：" + shot.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lspPromoWithoutPermissionAndThePieOfTheServersRatioWithIt() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        UserHelper users = UserHelper.getInstance(app);
        // Logs in synchronously through the user-center API and stores the returned user, so the
        // permission queries below run for that user.
        users.saveUserInfo(ApiFactory.getQHUserCenterApi().login("13800000001", "abc12345", 7, "3000007", "10072")
                .toBlocking().single().data);
        ChartFragmentConfigHelper.setUpOnCreate(app, "104");
        // Opening the page before this permission list is loaded would test the entry before its
        // state is known.
        await(() -> !IndexPermissionHelper.getIndexPermissions("104", LineType.lsp.value).isEmpty());
        open("104");
        View lsp = detail.findViewById(R.id.ll_lsp);
        // Without the granted index, the entry is still visible and opens the promotional
        // LspBannerDialog.
        assertEquals(View.VISIBLE, lsp.getVisibility());
        lsp.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LspBannerDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // The first page is destroyed here because open() below replaces the controller field, and
        // tearDown destroys only the second one.
        controller.pause().stop().destroy();

        // After ChartServer grants level 1 of LSP for 104, the permission config is reloaded and
        // polled until queryPermissionOfUser reports 1.
        ChartServer.grant(users.getUser().getUsername(), "104", "LSP", 1);
        ChartFragmentConfigHelper.setUpIndexPermissionConfig(app, "104");
        await(() -> IndexPermissionHelper.queryPermissionOfUser("104", LineType.lsp.value, "LSP") == 1);
        open("104");
        // The chart is a child fragment, tagged "chart_view", of the fragment in fl_quote_detail.
        // Its LSP info arrives asynchronously, so the test waits for it.
        ChartFragment chart = (ChartFragment) detail.getSupportFragmentManager().findFragmentById(R.id.fl_quote_detail)
                .getChildFragmentManager().findFragmentByTag("chart_view");
        await(() -> chart.getLspInfo() != null);
        detail.findViewById(R.id.ll_lsp).performClick();
        Dialog pie = ShadowDialog.getLatestDialog();
        assertTrue(pie instanceof LspDialog && pie.isShowing());
        // The int cast truncates. A buy ratio of "0.637" gives 63, so the pie is expected to show
        // "63%" and "37%".
        int duo = (int) (Double.parseDouble(chart.getLspInfo().getBuyRatio()) * 100);
        assertEquals(duo + "%", text(pie.getWindow().getDecorView(), R.id.tv_duoValue));
        assertEquals((100 - duo) + "%", text(pie.getWindow().getDecorView(), R.id.tv_kongValue));
    }

    /**
     * getYVals is read as a raw list, so the last element is cast to the chart library's Entry to
     * get its Y value.
     */
    private static float last(AvgChartView avg) {
        List<?> values = avg.getData().getDataSetByIndex(0).getYVals();
        return ((com.github.mikephil.charting.data.Entry) values.get(values.size() - 1)).getVal();
    }
}
