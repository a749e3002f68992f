/*
 * Robolectric tests that put ChartFragment into a FragmentActivity backed by StubServer, drive it
 * with clicks and synthesized touch events, and compare what the chart views draw with the quote
 * data providers. open() first calls code(), which syncs instruments through
 * MessageProxyTest.syncInstruments and starts the activity, and then commits the fragment. It also
 * installs a proxy listener that records each callback name in calls. Because loading is
 * asynchronous, the tests poll with await until the views and providers settle. close() runs after
 * each test: it closes screens, tears down the activity and clears every line type's provider for
 * instrument 101, so the providers returned by the static factory start empty next time.
 */
package com.nortevio.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.dx168.efsmobile.Screens;
import com.dx168.efsmobile.config.ChartFragmentConfigHelper;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.nortevio.chart.activity.DragSortActivity;
import com.nortevio.chart.adapter.IndexBannerAdapter;
import com.nortevio.chart.config.IndexPermissionHelper;
import com.nortevio.chart.dataCenter.KlineQuoteDataCenter;
import com.nortevio.chart.dataCenter.QuoteDataCenterFactory;
import com.nortevio.chart.dataProvider.AvgDataProvider;
import com.nortevio.chart.dataProvider.ByDataProviderFactory;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.listener.KlineChartGestureListener;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.util.PreferencesUtil;
import com.nortevio.chart.view.AvgChartView;
import com.nortevio.chart.view.AvgVolumeChartView;
import com.nortevio.chart.view.KlineChartViewBase;
import com.nortevio.chart.widget.IndexBannerView;
import com.nortevio.chart.widget.IndexTab;
import com.nortevio.chart.widget.MainKlineIndexContainer;
import com.nortevio.chart.widget.TypeIndexWindow;
import com.nortevio.data.GsonUtil;
import com.nortevio.data.customequote.InstCode;
import com.nortevio.data.customequote.InstCodeSQ;
import com.nortevio.data.yg.User;
import com.nortevio.quotation.MessageProxyTest;
import com.nortevio.tools.UserHelper;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.ChartServer;
import stubserver.Market;
import stubserver.StubServer;

/** The chart as the quote detail hosts it: built by its builder in an activity, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChartFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Names of the listener methods called through the proxies, appended in call order. The login
     * check reads only the last entry.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Set only by code(), which is why close() checks it for null before tearing the activity
     * down.
     */
    private ActivityController<FragmentActivity> host;
    private ChartFragment chart;

    /**
     * Besides returning instrument 101 parsed from its stored JSON details, this starts the host
     * activity up to visible. It must therefore run before any fragment is committed into host.
     */
    private InstCode code() throws Exception {
        MessageProxyTest.syncInstruments();
        InstCodeSQ row = new Select().from(InstCodeSQ.class).where("innerId = ?", 101).executeSingle();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().visible();
        return GsonUtil.getGson().fromJson(row.details, InstCode.class);
    }

    private void open() throws Exception {
        InstCode code = code();
        // Category 101, trade-time buckets and decimal digits all come from the synced instrument.
        // The unit is 0, the trade date is empty, and both the tab row and the volume chart are
        // switched on.
        chart = new ChartFragment.ChartFragmentBuilder().withCategoryId("101").withBondCategory(code.getTradeTimeTs())
                .withUnit(0L).withTradeDate("").withShowTab(true).withHasVolume(true).withDecimalDigits(code.getDecimalNum()).build();
        // commitNow creates the fragment's views synchronously, so setChartListener and view() can
        // be used right after this line.
        host.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, chart, "chart_view").commitNow();
        // The handler evaluates add() only for its side effect. Both branches of the conditional
        // yield null, which is the return value the listener's methods are given.
        chart.setChartListener((ChartFragment.ChartListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ChartFragment.ChartListener.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null));
        // Runs the work the fragment posted while starting, before any test looks at its views.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void close() {
        Screens.closeAll();
        if (host != null) {
            host.pause().stop().destroy();
        }
        for (LineType lineType : LineType.values()) {
            QuoteDataProviderFactory.getDataProvider("101", lineType).clearData();
            QuoteDataProviderFactory.getDataProvider("101", lineType).clearLatestQuotePrice();
        }
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException at
     * the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) chart.getView().findViewById(id);
    }

    private KlineChartViewBase kline() {
        return view(R.id.chart_module_kline_chart_view);
    }

    private List<CandleEntry> candles() {
        // Reads the first candle data set of the kline's combined data. The tests treat its
        // entries as the bars currently in view.
        return ((CombinedData) kline().getData()).getCandleData().getDataSets().get(0).getYVals();
    }

    /**
     * All three conditions are needed: the chart can still hold the previous line type's data, and
     * a provider may not be initialised yet, when the click returns.
     */
    private void switchTo(int tab, LineType lineType) throws Exception {
        view(tab).performClick();
        await(() -> kline().getData() != null && QuoteDataProviderFactory.getDataProvider("101", lineType).isDataInitial()
                && kline().getLineType() == lineType);
    }

    /**
     * Walks the tab row of the given index container and returns the tab whose index type matches.
     * An absent type fails the test with that type as the message.
     */
    private IndexTab index(int container, String type) {
        ViewGroup row = (ViewGroup) view(container).findViewById(R.id.ll_index_tabs);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((IndexTab) row.getChildAt(i)).getIndexType().equals(type)) {
                return (IndexTab) row.getChildAt(i);
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void timeSharingDrawsTheServersPointsAndFollowsALiveQuote() throws Exception {
        open();
        AvgChartView avg = view(R.id.chart_module_chart_view);
        AvgVolumeChartView volume = view(R.id.avg_volume_chart);
        // Both charts load on their own, so the test waits for each to have data before comparing.
        await(() -> avg.getData() != null && volume.getData() != null);
        List<QuoteData> points = QuoteDataProviderFactory.getDataProvider("101", LineType.avg).getQuoteDatasWithQuotePrice();
        // Set 0 holds the closes and set 1 the averages, and each is compared point by point with
        // zero tolerance.
        assertEquals(points.size(), avg.getData().getDataSetByIndex(0).getEntryCount());
        for (int i = 0; i < points.size(); i++) {
            assertEquals(points.get(i).close, avg.getData().getDataSetByIndex(0).getYVals().get(i).getVal(), 0);
            assertEquals(points.get(i).avg, avg.getData().getDataSetByIndex(1).getYVals().get(i).getVal(), 0);
        }
        // the line shown fetches its own newer minutes: one the chart lacks comes back within seconds
        QuoteDataProvider provider = QuoteDataProviderFactory.getDataProvider("101", LineType.avg);
        // Dropping the newest held minute leaves the provider one point short. The wait passes
        // only once the provider has fetched that minute again and the chart shows exactly as many
        // entries as the provider holds.
        List<QuoteData> held = ((AvgDataProvider) provider).getQuoteDataList().data;
        DateTime newest = held.remove(held.size() - 1).tradeDate;
        await(() -> !provider.getLastDateTime().isBefore(newest) && avg.getData().getDataSetByIndex(0).getEntryCount() == provider.getDataSize());
        points = provider.getQuoteDatasWithQuotePrice();
        // a pushed quote, as the quote detail hands it on
        Market.State state = StubServer.get().getMarket().get(101);
        QuoteData quote = new QuoteData();
        quote.sid = "101";
        // One minute ahead of now, so the pushed quote comes after every held point; the
        // assertions expect it to add an entry, not to replace the last one.
        quote.tradeDate = DateTime.now().plusMinutes(1);
        quote.open = quote.high = quote.low = (float) state.open;
        quote.close = 54321;
        // The previous point's volume plus 7. For example, 1000 followed by 1007 must draw a
        // volume bar of 7, which the last assertion checks.
        quote.volume = points.get(points.size() - 1).volume + 7;
        chart.onNewQuotePrice(quote);
        List<? extends DataSet<?>> sets = avg.getData().getDataSets();
        assertEquals(points.size() + 1, sets.get(0).getEntryCount());
        assertEquals(54321, sets.get(0).getYVals().get(points.size()).getVal(), 0);
        DataSet<?> bars = volume.getData().getDataSetByIndex(0);
        assertEquals(points.size() + 1, bars.getEntryCount());
        // The first bar keeps its point's volume unchanged.
        assertEquals(points.get(0).volume, bars.getYVals().get(0).getVal(), 0);
        assertEquals(7, bars.getYVals().get(points.size()).getVal(), 0);
    }

    @Test
    public void theOrderScreensChartShowsTheTimeSharingUntilStopped() throws Exception {
        InstCode code = code();
        // Built without the tab row or volume options that open() sets. Nothing loads until
        // start() is called with the same category and trade-time buckets.
        HomeChartFragment home = new HomeChartFragment.ChartFragmentBuilder().withCategoryId("101")
                .withBondCategory(code.getTradeTimeTs()).withTradeDate("").withDecimalDigits(0).build();
        host.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, home).commitNow();
        home.start("101", code.getTradeTimeTs(), 0);
        AvgChartView avg = (AvgChartView) home.getView().findViewById(R.id.chart_module_chart_view);
        await(() -> avg.getData() != null);
        assertEquals(QuoteDataProviderFactory.getDataProvider("101", LineType.avg).getDataSize(), avg.getData().getDataSetByIndex(0).getEntryCount());
        // Stops the chart before teardown.
        home.stop();
    }

    @Test
    public void klineLineTypesCrosshairPanHistoryAndZoom() throws Exception {
        open();
        switchTo(R.id.tv_15m, LineType.k15m);
        // dragging past the newest bar asks for newer ones
        chart.gestureListener.setPagingListener((KlineChartGestureListener.OnPagingListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{KlineChartGestureListener.OnPagingListener.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null));
        // A press at x 700, a 40 px move to start the drag, then a move to x 60, 640 px to the
        // left in all, pulls the chart past its newest bar.
        touch(kline(), MotionEvent.ACTION_DOWN, 700, 300);
        touch(kline(), MotionEvent.ACTION_MOVE, 660, 300);
        touch(kline(), MotionEvent.ACTION_MOVE, 60, 300);
        touch(kline(), MotionEvent.ACTION_UP, 60, 300);
        assertTrue(calls.contains("onQueryFuture"));
        chart.gestureListener.setPagingListener(chart);
        switchTo(R.id.tv_5m, LineType.k5m);
        QuoteDataProvider provider = QuoteDataProviderFactory.getDataProvider("101", LineType.k5m);
        List<QuoteData> bars = provider.getQuoteDatasWithQuotePrice();
        // The 5m view shows 66 bars. The first bar shown is the 66th from the end of the
        // provider's bars, and two neighbouring bars lie 5 minutes of the day apart.
        assertEquals(66, candles().size());
        assertEquals(bars.get(bars.size() - 66).tradeDate, ((QuoteData) candles().get(0).getData()).tradeDate);
        assertEquals(5, ((QuoteData) candles().get(1).getData()).tradeDate.getMinuteOfDay() - ((QuoteData) candles().get(0).getData()).tradeDate.getMinuteOfDay());

        // crosshair: a long press shows the pressed bar's values
        touch(kline(), MotionEvent.ACTION_DOWN, 360, 200);
        // Advancing the main looper by one second lets the pending long-press callback run while
        // the finger stays down.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, view(R.id.quote_top_info_view).getVisibility());
        // The info view's background shape must reach exactly the view's bottom edge.
        assertEquals(view(R.id.quote_top_info_view).getHeight(), lowestDrawn(view(R.id.quote_top_info_view)), 0);
        // The highlighted x index picks the pressed candle. Its close and high are cast to int, so
        // the labels are expected to show no fraction.
        CandleEntry pressed = candles().get(kline().getHighlighted()[0].getXIndex());
        assertEquals(String.valueOf((int) pressed.getClose()), ((TextView) view(R.id.tv_close_price)).getText().toString());
        assertEquals(String.valueOf((int) pressed.getHigh()), ((TextView) view(R.id.tv_high)).getText().toString());
        // Releasing the finger, then a plain tap, is what takes the crosshair down.
        touch(kline(), MotionEvent.ACTION_UP, 360, 200);
        touch(kline(), MotionEvent.ACTION_DOWN, 360, 200);
        touch(kline(), MotionEvent.ACTION_UP, 360, 200);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, view(R.id.quote_top_info_view).getVisibility());

        // pan to the left edge: the first page of history comes and the same bars stay in view
        DateTime first = ((QuoteData) candles().get(0).getData()).tradeDate;
        // Drags right by 640 px at most ten times, stopping once the first bar shown is the
        // provider's first bar. Every drag must bring an earlier bar into view.
        for (int drag = 0; drag < 10 && !first.equals(provider.getFirstDateTime()); drag++) {
            DateTime before = first;
            touch(kline(), MotionEvent.ACTION_DOWN, 20, 300);
            touch(kline(), MotionEvent.ACTION_MOVE, 60, 300);
            touch(kline(), MotionEvent.ACTION_MOVE, 700, 300);
            touch(kline(), MotionEvent.ACTION_UP, 700, 300);
            first = ((QuoteData) candles().get(0).getData()).tradeDate;
            assertTrue(first.isBefore(before));
        }
        // Kept so the test can show that loading older bars does not shift the view.
        DateTime shownFirst = first;
        // Waits until the provider holds more than 300 bars and its first bar lies before the
        // first one shown, which means a page of history has arrived.
        await(() -> provider.getDataSize() > 300 && provider.getFirstDateTime().isBefore(((QuoteData) candles().get(0).getData()).tradeDate));
        assertEquals(shownFirst, ((QuoteData) candles().get(0).getData()).tradeDate);

        // 量 of a bar: its own volume (the bars hold their trade day's running total), as the VOLUME bars draw it
        touch(kline(), MotionEvent.ACTION_DOWN, 360, 200);
        // The long press shows the crosshair again so the volume label can be read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        CombinedData volumes = (CombinedData) ((KlineChartViewBase) view(R.id.sub_kline_chart_view)).getData();
        // Reads the sub chart's bar value at the same highlighted index as the kline.
        float own = volumes.getBarData().getDataSets().get(0).getYVals().get(kline().getHighlighted()[0].getXIndex()).getVal();
        assertTrue(own > 0);
        // The label shows that value as a whole number.
        assertEquals(String.valueOf((long) own), ((TextView) view(R.id.tv_volume)).getText().toString());
        touch(kline(), MotionEvent.ACTION_UP, 360, 200);
        // Another release and tap take the crosshair down before zooming.
        touch(kline(), MotionEvent.ACTION_DOWN, 360, 200);
        touch(kline(), MotionEvent.ACTION_UP, 360, 200);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // zoom: spreading two fingers shows fewer, wider bars
        int shown = candles().size();
        // The first finger goes down at x 300.
        touch(kline(), MotionEvent.ACTION_DOWN, 300, 300);
        // The pointer index 1 is shifted into the action, so the second finger lands at x 400, 100
        // px from the first.
        touch(kline(), MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 300, 400, 300);
        // Moving the fingers to x 200 and 500 makes the gap 300 px, three times as wide as before.
        touch(kline(), MotionEvent.ACTION_MOVE, 200, 300, 500, 300);
        touch(kline(), MotionEvent.ACTION_UP, 200, 300);
        // For example, from 66 bars the view must drop below 33.
        assertTrue(candles().size() < shown / 2);
    }

    @Test
    public void indicesTheirParametersAndTheSortedOrder() throws Exception {
        open();
        switchTo(R.id.tv_5m, LineType.k5m);
        // Turning on BOLL gives the kline four data sets.
        index(R.id.ll_main_kline_index_container, "BOLL").performClick();
        int period = IndexFactory.getIndexConfig("BOLL").getIndexValues()[0];
        assertEquals(4, kline().getData().getDataSets().size());
        // Set 1 is compared with the mean close of the last period bars, to within 0.01.
        assertEquals(closes(period), lastOf(kline(), 1), 1e-2);
        index(R.id.ll_sub_kline_index_container, "MACD").performClick();
        KlineChartViewBase sub = view(R.id.sub_kline_chart_view);
        CombinedData macd = (CombinedData) sub.getData();
        // MACD draws one bar entry for each of the 66 bars shown, plus two lines.
        assertEquals(66, macd.getBarData().getDataSets().get(0).getEntryCount());
        assertEquals(2, macd.getLineData().getDataSets().size());

        // parameters: the period of BOLL one up, saved for the instrument and line type, and drawn
        index(R.id.ll_main_kline_index_container, "BOLL").performLongClick();
        ListView settings = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) settings.getAdapter().getView(0, null, settings)).getChildAt(2).performClick();
        assertEquals(period + 1, PreferencesUtil.getIndexSetting(context, "101", LineType.k5m, "BOLL")[0]);
        assertEquals(closes(period + 1), lastOf(kline(), 1), 1e-2);
        // The BOLL config from IndexFactory is shared, so its values are put back to the defaults
        // for the later tests.
        IndexFactory.getIndexConfig("BOLL").setIndexValues(IndexFactory.getIndexConfig("BOLL").getDefaultIndexValues());

        // order: the setting button opens the sort screen; dragging VOLUME below MACD reorders the tabs
        view(R.id.ll_sub_kline_index_container).findViewById(R.id.btn_index_setting).performClick();
        // The settings button started an activity. Its intent carries the current order of indices
        // under sort_list.
        Intent sort = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Arrays.asList("MA", "BOLL", "VOLUME", "MACD", "KDJ", "RSI", "BIAS"), sort.getStringArrayListExtra("sort_list"));
        // The sort screen is built from that same intent.
        DragSortActivity sorter = Screens.build(DragSortActivity.class, sort).setup().visible().get();
        RecyclerView list = (RecyclerView) sorter.findViewById(R.id.rv_sort);
        // Lets the RecyclerView lay out its rows before the drag starts.
        ShadowLooper.idleMainLooper();
        // Row 2 is VOLUME, following the order in sort_list.
        View volume = list.getChildAt(2);
        // The drag grabs the row 10 px in from its right edge, at half its height.
        float x = volume.getWidth() - 10;
        float y = volume.getTop() + volume.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Four moves of a third of a row each, 4/3 of a row in all. A forced measure and layout
        // after each move lets the list reposition its rows before the next step.
        for (int step = 1; step <= 4; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + step * volume.getHeight() / 3f);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        // Releasing at 4/3 of a row below the start drops VOLUME one place lower.
        touch(list, MotionEvent.ACTION_UP, x, y + volume.getHeight() * 4 / 3f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The saved order holds only the five entries after MA and BOLL, with MACD now ahead of
        // VOLUME.
        assertEquals(Arrays.asList("MACD", "VOLUME", "KDJ", "RSI", "BIAS"), Arrays.asList(PreferencesUtil.getStringArray(sorter, "kline_sort_101")));
        ViewGroup tabs = (ViewGroup) view(R.id.ll_sub_kline_index_container).findViewById(R.id.ll_index_tabs);
        // The chart's sub tab row follows the saved order at once.
        assertEquals("MACD", ((IndexTab) tabs.getChildAt(0)).getIndexType());
        assertEquals("VOLUME", ((IndexTab) tabs.getChildAt(1)).getIndexType());
    }

    @Test
    public void paidOverlaysAndTheirBannersOpenOnlyWithAGrantedPermission() throws Exception {
        // The server and a saved user are needed before the permission config can be fetched.
        StubServer.start();
        UserHelper.getInstance(context).saveUser(GsonUtil.getGson().fromJson("{\"username\":\"chart-ui-user\"}", User.class));
        ChartFragmentConfigHelper.setUpOnCreate(context, "101");
        // Waits until the server's permissions for the jt60m line type have been loaded.
        await(() -> !IndexPermissionHelper.getIndexPermissions("101", LineType.jt60m.value).isEmpty());
        open();
        View banner = view(R.id.chart_index_banner_view);
        // golden stair: chosen from its tab's popup, it shows the pre-sell banner over the whole chart
        View golden = view(R.id.tv_goldenstair);
        assertEquals(View.VISIBLE, golden.getVisibility());
        golden.performClick();
        // The golden stair tab opens a shared popup, and the test picks its first level.
        ListView levels = (ListView) TypeIndexWindow.getInstance().getContentView().findViewById(R.id.listView);
        levels.performItemClick(levels.getAdapter().getView(0, null, levels), 0, 0);
        await(() -> kline().getLineType() == LineType.jt60m && kline().getData() != null);
        assertEquals("GOLDEN_STAIR", ((MainKlineIndexContainer) view(R.id.ll_main_kline_index_container)).getCurrentIndex());
        assertEquals(View.VISIBLE, banner.findViewById(R.id.ll_banner_golden_presell).getVisibility());
        // With the banner shown, the sub chart is hidden.
        assertEquals(View.GONE, view(R.id.sub_kline_chart_view).getVisibility());
        // Without the permission there are exactly as many x slots as candles, with nothing drawn
        // to their right.
        assertEquals(candles().size(), kline().getData().getXValCount());

        // QK and BY on 60m: a banner and no lines; its action asks the listener to log in
        switchTo(R.id.tv_60m, LineType.k60m);
        // QK and BY are each turned on once, and their data are awaited, so that the data are
        // loaded before the loop checks them.
        index(R.id.ll_main_kline_index_container, "QK").performClick();
        await(() -> !((KlineQuoteDataCenter) QuoteDataCenterFactory.getDataCenter("101", LineType.k60m)).getQkDatas().isEmpty());
        index(R.id.ll_main_kline_index_container, "BY").performClick();
        await(() -> !ByDataProviderFactory.get("101", LineType.k60m).getByDatas().isEmpty());
        // Each paid index is chosen again, and 300 ms of looper time passes. Each must then show
        // the banner and no line data.
        for (String paid : new String[]{"QK", "BY"}) {
            index(R.id.ll_main_kline_index_container, paid).performClick();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertNull(((CombinedData) kline().getData()).getLineData());
        }
        // The banner's first action reaches the listener as onLogin.
        banner.findViewById(R.id.iv_action1).performClick();
        assertEquals(Arrays.asList("onLogin"), calls.subList(calls.size() - 1, calls.size()));

        for (String paid : new String[]{"QK", "BY", "GOLDEN_STAIR"}) {
            // Grants level 2 for all three paid overlays on the server, then reloads the
            // permission config.
            ChartServer.grant("chart-ui-user", "101", paid, 2);
        }
        ChartFragmentConfigHelper.setUpIndexPermissionConfig(context, "101");
        // Waits until the reloaded permission of BY on 60m reads 2.
        await(() -> IndexPermissionHelper.queryPermissionOfUser("101", "60m", "BY") == 2);
        // Tells the chart that the permissions changed, so it redraws the overlay that is
        // selected.
        chart.notifyUserPermissionChanged();
        await(() -> ((CombinedData) kline().getData()).getLineData() != null);
        assertEquals(View.GONE, banner.getVisibility());
        // BY was the last overlay chosen in the loop. Its first line set is drawn against the
        // right axis.
        assertEquals(YAxis.AxisDependency.RIGHT, ((CombinedData) kline().getData()).getLineData().getDataSets().get(0).getAxisDependency());
        // Switching to QK must move the first line set to the left axis.
        index(R.id.ll_main_kline_index_container, "QK").performClick();
        await(() -> ((CombinedData) kline().getData()).getLineData() != null
                && ((CombinedData) kline().getData()).getLineData().getDataSets().get(0).getAxisDependency() == YAxis.AxisDependency.LEFT);

        // the advanced golden stair is now a tab of its own; its levels are drawn right of the bars
        golden.performClick();
        // Once granted, the golden stair leaves more x slots than candles.
        await(() -> kline().getLineType() == LineType.jt60m && kline().getData().getXValCount() > candles().size());
        assertEquals(View.GONE, banner.getVisibility());
        // 66 / 5 is 13 in integer division, so 66 - 13 = 53 candles remain.
        assertEquals(66 - 66 / 5, candles().size());
        // a new adapter set on the banner drives it: TJ, not granted, shows it
        IndexBannerAdapter adapter = new IndexBannerAdapter(context);
        ((IndexBannerView) banner).setIndexBannerAdapter(adapter);
        // TJ has not been granted on 60m, so the new adapter makes the banner visible.
        adapter.setOnLineTypeChanged("101", "60m", "TJ");
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    /** The lowest y the view's background draws at, in its bounds as the view sets them. */
    private static float lowestDrawn(View view) {
        // A one-element array, so the anonymous Canvas can update the running maximum.
        float[] lowest = {0};
        // Setting bounds on a ShapeDrawable resizes its shape, so the shape is drawn at the view's
        // size.
        view.getBackground().setBounds(0, 0, view.getWidth(), view.getHeight());
        ((ShapeDrawable) view.getBackground()).getShape().draw(new Canvas() {
            // Only rectangles and lines are measured. Any other draw call is ignored, and if
            // nothing is drawn the result is 0.
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                lowest[0] = Math.max(lowest[0], bottom);
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                // The line's lower end counts.
                lowest[0] = Math.max(lowest[0], Math.max(startY, stopY));
            }
        }, new Paint());
        return lowest[0];
    }

    /** The average close of the last n bars shown. */
    private float closes(int n) {
        // For example, closes 10, 11 and 13 with n 3 give 34 / 3, about 11.33. If n is larger than
        // the number of candles, the start index is negative and the read fails.
        float sum = 0;
        for (int i = candles().size() - n; i < candles().size(); i++) {
            sum += candles().get(i).getClose();
        }
        return sum / n;
    }

    private static float lastOf(KlineChartViewBase chart, int set) {
        // Returns the y value of the last entry in the given data set of the chart.
        List<?> values = chart.getData().getDataSets().get(set).getYVals();
        return ((com.github.mikephil.charting.data.Entry) values.get(values.size() - 1)).getVal();
    }

    private static void touch(View view, int action, float... xy) {
        // The values come as x, y pairs, one pair per pointer, and the pointers get ids 0 to n-1
        // in that order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The same time is used for the down time and the event time.
        long now = SystemClock.uptimeMillis();
        // No meta or button state, a precision of 1 on both axes and zero for device, edge flags,
        // source and flags. The event goes straight to the view's dispatchTouchEvent.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Polls for up to 20 seconds. Each round idles the main looper, so posted callbacks run, then
     * sleeps 20 ms. A final check fails the test if the condition still does not hold.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
