/*
 * Exercises the chart data layer against the stub quote server. Data centers for instrument 101
 * fetch time-sharing, K-line and indicator data, and the Answers listener stores each result in
 * the matching provider, then queues it so a test can block until it arrives. The tests check the
 * derived data: the average line and cumulative volume, history paging without repeated bars, a
 * live quote merged into the last K-line bar over a trading-session axis, Bollinger values on
 * known closes, and that indicator lists held in providers match what the database helpers store.
 */
package com.nortevio.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.nortevio.chart.dataCenter.QuoteDataCenter;
import com.nortevio.chart.dataCenter.QuoteDataCenterFactory;
import com.nortevio.chart.dataProvider.ByDataProviderFactory;
import com.nortevio.chart.dataProvider.GoldenStairDataProviderFactory;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.db.ByDataHelper;
import com.nortevio.chart.db.GoldenStairDataHelper;
import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.index.IndexLine;
import com.nortevio.chart.model.AvgLineChartData;
import com.nortevio.chart.model.ByData;
import com.nortevio.chart.model.GoldenStairData;
import com.nortevio.chart.model.GoldenStairDataList;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.chart.util.CachedPriorityExecutor;
import com.nortevio.chart.util.ChartUtil;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChartDataTest {
    /** The answers a data center gave, as the chart fragment stores them in the provider. */
    static class Answers implements QuoteDataCenter.ResponseListener<QuoteDataList> {
        final BlockingQueue<Object[]> queue = new LinkedBlockingQueue<>();

        @Override
        public void onSuccess(QuoteDataList data, String sid, LineType lineType, QueryType queryType, boolean extra) {
            // History pages are older data, so they are prepended; any other query type replaces
            // the whole list.
            QuoteDataProvider provider = QuoteDataProviderFactory.getDataProvider(sid, lineType);
            if (queryType == QueryType.HISTORY) {
                provider.preAppend(data.data);
            } else {
                provider.setDataList(data);
            }
            // The extra flag is kept as the third element for the indicator test to check.
            queue.add(new Object[]{data, queryType, extra});
        }

        @Override
        public void onError(Throwable throwable, LineType lineType, QueryType queryType) {
            queue.add(new Object[]{throwable, queryType});
        }

        /**
         * Waits up to 20 seconds; no answer, or an error answer, fails the test.
         */
        Object[] next() throws InterruptedException {
            Object[] answer = queue.poll(20, TimeUnit.SECONDS);
            assertTrue("an answer", answer != null && answer[0] instanceof QuoteDataList);
            return answer;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final Answers answers = new Answers();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /**
     * Data center for instrument 101 with an optional index name; every result goes to the shared
     * Answers listener.
     */
    private QuoteDataCenter center(LineType lineType, String index) {
        return QuoteDataCenterFactory.getDataCenter("101", lineType).withIndexName(index)
                .withContext(context).withResponseListener(answers);
    }

    @Test
    public void timeSharingBuildsTheAvgLineAndVolumeFromTheServersTicks() throws Exception {
        center(LineType.avg, null).fetchNormal();
        QuoteDataList list = (QuoteDataList) answers.next()[0];
        assertFalse(list.data.isEmpty());
        QuoteDataProvider provider = QuoteDataProviderFactory.getDataProvider("101", LineType.avg);
        // Built from the provider's data with the current quote price applied; 54000 is the
        // previous close the stub reports for 101.
        AvgLineChartData chart = ChartUtil.createAvgLineData(provider.getQuoteDatasWithQuotePrice(), 0, provider.getPreClose());
        assertEquals(54000f, chart.preClose, 0);
        assertEquals(list.data.size(), chart.avgLine.size());
        long volume = 0;
        float low = Float.MAX_VALUE;
        float high = 0;
        for (int i = 0; i < list.data.size(); i++) {
            QuoteData point = list.data.get(i);
            assertEquals(point.avg, chart.avgLine.get(i).val, 0);
            assertEquals(point.close, chart.priceLine.get(i).val, 0);
            low = Math.min(low, point.low);
            high = Math.max(high, point.high);
            // cumulative volume (a minute without trades adds none), and an average of the prices traded so far
            assertTrue(point.volume >= volume && point.avg >= low - 10 && point.avg <= high + 10);
            volume = point.volume;
        }
        // The left axis range must contain the first price.
        assertTrue(chart.axisYLeft.min <= chart.priceLine.get(0).val && chart.axisYLeft.max >= chart.priceLine.get(0).val);
    }

    @Test
    public void klinePagesHistoryWithoutDuplicates() throws Exception {
        QuoteDataCenter center = center(LineType.k1m, "MA");
        center.fetchNormal();
        // The first normal fetch returns a page of 300 bars.
        assertEquals(300, ((QuoteDataList) answers.next()[0]).data.size());
        QuoteDataProvider provider = QuoteDataProviderFactory.getDataProvider("101", LineType.k1m);
        int pages = 0;
        // canFetchHistory must turn false as soon as a page is requested, and the loop waits for
        // that page's answer before asking again.
        while (center.canFetchHistory()) {
            center.fetchHistory();
            assertFalse(center.canFetchHistory());
            assertEquals(QueryType.HISTORY, answers.next()[1]);
            pages++;
        }
        List<QuoteData> bars = provider.getQuoteDatas();
        // At least three history pages and more than 900 bars in total, against the 300 of the
        // first page.
        assertTrue(pages >= 3 && bars.size() > 900);
        // Strictly increasing dates show that prepended pages neither repeat nor reorder bars.
        for (int i = 1; i < bars.size(); i++) {
            assertTrue(bars.get(i).tradeDate.isAfter(bars.get(i - 1).tradeDate));
        }
        IndexLine ma = IndexFactory.getIndexLine("MA");
        float[] ma5 = ma.compute(bars).get(0);
        // The first MA line at index 4 is the mean of the first five closes; closes 1 to 5 would
        // give 3.
        assertEquals((bars.get(0).close + bars.get(1).close + bars.get(2).close + bars.get(3).close + bars.get(4).close) / 5, ma5[4], 0.01);
    }

    @Test
    public void liveQuoteUpdatesTheLastBarOverTheTimerAxis() {
        DateTime day = DateTime.now().withTimeAtStartOfDay();
        // Two sessions today, 09:00 to 11:30 and 13:30 to 15:00, in epoch seconds joined by a
        // semicolon.
        String bond = day.plusHours(9).getMillis() / 1000 + "-" + day.plusHours(11).plusMinutes(30).getMillis() / 1000 + ";"
                + day.plusHours(13).plusMinutes(30).getMillis() / 1000 + "-" + day.plusHours(15).getMillis() / 1000;
        TimerAxis axis = TimerAxis.buildFromBondCategory(bond, false);
        QuoteDataList minutes = new QuoteDataList();
        QuoteDataList bars = new QuoteDataList();
        minutes.info = bars.info = new com.nortevio.chart.model.CategoryInfo();
        for (int m = 0; m < 3; m++) {
            // Minutes 13:40, 13:41 and 13:42 with open and close 100 to 102, highs 105 to 107,
            // lows 99 to 97 and volumes 1000 to 1020.
            minutes.data.add(point(day.plusHours(13).plusMinutes(40 + m), 100 + m, 105 + m, 99 - m, 1000 + m * 10));
        }
        bars.data.add(point(day.plusHours(13).plusMinutes(35), 90, 95, 89, 900));
        bars.data.add(point(day.plusHours(13).plusMinutes(40), 100, 102, 99, 1000));
        QuoteDataProviderFactory.getDataProvider("900", LineType.avg).setDataList(minutes);
        QuoteDataProvider k5m = QuoteDataProviderFactory.getDataProvider("900", LineType.k5m);
        k5m.setDataList(bars);

        // 13:42:30 falls in the 5-minute bar that starts at 13:40.
        QuoteData live = point(day.plusHours(13).plusMinutes(42).plusSeconds(30), 95, 130, 80, 1050);
        live.close = 104;
        DateTime start = axis.getStartTime(live.tradeDate, 5);
        assertEquals(day.plusHours(13).plusMinutes(40), start);
        k5m.setLatestQuotePrice(ChartUtil.computeQuoteDataByQuotePrice(live,
                QuoteDataProviderFactory.getDataProvider("900", LineType.avg).getQuoteDatasGe(start)));
        List<QuoteData> shown = k5m.getQuoteDatasWithQuotePrice();
        assertEquals(2, shown.size());
        QuoteData last = shown.get(1);
        assertEquals(start, last.tradeDate);
        // The merged bar works out as open 100 from the first minute, high 107 and low 97 from the
        // minute bars rather than the live 130 and 80, close 104 from the live quote, and volume
        // 50, which is the live 1050 less the first minute's 1000.
        assertEquals(Arrays.asList(100f, 107f, 97f, 104f, 50L), Arrays.asList(last.open, last.high, last.low, last.close, last.volume));

        // 13:45:05 starts the next 5-minute bar, so both the shown list and the data size grow to
        // three.
        live = point(day.plusHours(13).plusMinutes(45).plusSeconds(5), 95, 130, 80, 1060);
        start = axis.getStartTime(live.tradeDate, 5);
        k5m.setLatestQuotePrice(ChartUtil.computeQuoteDataByQuotePrice(live,
                QuoteDataProviderFactory.getDataProvider("900", LineType.avg).getQuoteDatasGe(start)));
        assertEquals(3, k5m.getQuoteDatasWithQuotePrice().size());
        assertEquals(3, k5m.getDataSize());

        // a session the type table lists, given in epoch seconds
        StringBuilder night = new StringBuilder();
        // Minutes from midnight: 21:00 the day before to midnight, midnight to 02:30, 09:00 to
        // 11:30 and 13:30 to 15:30.
        int[] bounds = {-180, 0, 0, 150, 540, 690, 810, 930};
        for (int i = 0; i < bounds.length; i += 2) {
            night.append(i == 0 ? "" : ";").append(day.plusMinutes(bounds[i]).getMillis() / 1000).append("-").append(day.plusMinutes(bounds[i + 1]).getMillis() / 1000);
        }
        assertEquals("2", TimerAxis.buildFromBondCategory(night.toString(), false).getTimeType());
    }

    /**
     * Bar with equal open and close; fixDate is called after the time is set.
     */
    private static QuoteData point(DateTime time, float open, float high, float low, long volume) {
        QuoteData q = new QuoteData();
        q.tradeDate = time;
        q.fixDate();
        q.open = q.close = open;
        q.high = high;
        q.low = low;
        q.volume = volume;
        return q;
    }

    @Test
    public void bollOnKnownCloses() {
        List<QuoteData> bars = new ArrayList<>();
        for (float close : new float[]{1, 2, 3, 4, 5, 9}) {
            QuoteData q = new QuoteData();
            q.close = close;
            bars.add(q);
        }
        // Period 5 and width 2.
        IndexFactory.getIndexConfig("BOLL").setIndexValues(new int[]{5, 2});
        List<float[]> boll = IndexFactory.getIndexLine("BOLL").compute(bars);
        // Middle, upper and lower lines are lists 0, 1 and 2; the first four points have no full
        // period, so index 3 is NaN and index 4 is the mean of 1 to 5, which is 3.
        assertTrue(Float.isNaN(boll.get(0)[3]));
        assertEquals(3, boll.get(0)[4], 1e-6);
        // The population variance of 1 to 5 is 2, so the upper line is 3 + 2√2.
        assertEquals(3 + 2 * Math.sqrt(2), boll.get(1)[4], 1e-5);
        // The window 2, 3, 4, 5, 9 has mean 4.6 and squared deviations summing to 29.2, so the
        // variance is 5.84 and the lower line is 4.6 − 2√5.84.
        assertEquals(4.6, boll.get(0)[5], 1e-5);
        assertEquals(4.6 - 2 * Math.sqrt(5.84), boll.get(2)[5], 1e-5);
    }

    @Test
    public void byAndGoldenStairKeepDatabaseAndProviderInStep() throws Exception {
        QuoteDataCenter by = center(LineType.k5m, "BY");
        by.fetchNormal();
        // Indicator fetches report the extra flag as true.
        assertEquals(true, answers.next()[2]);
        by.fetchHistory();
        assertEquals(QueryType.HISTORY, answers.next()[1]);
        // Submits an empty task to the chart executor and waits for it before reading the stored
        // lists.
        CachedPriorityExecutor.getExecutorService().submit(() -> null).get();
        List<ByData> held = ByDataProviderFactory.get("101", LineType.k5m).getByDatas();
        List<ByData> stored = ByDataHelper.getInstance().getDataList("101", LineType.k5m).data;
        // After a history page the provider holds more than 300 entries, and the database must
        // hold the same times and values in the same order.
        assertTrue(held.size() > 300);
        assertEquals(held.size(), stored.size());
        for (int i = 0; i < held.size(); i++) {
            assertEquals(held.get(i).time, stored.get(i).time);
            assertEquals(held.get(i).duo, stored.get(i).duo, 1e-3);
        }

        center(LineType.jt60m, "GOLDEN_STAIR").fetchNormal();
        assertEquals(true, answers.next()[2]);
        CachedPriorityExecutor.getExecutorService().submit(() -> null).get();
        List<GoldenStairData> signals = GoldenStairDataProviderFactory.get("101", LineType.jt60m).getGoldenStairDatas();
        List<GoldenStairData> rows = GoldenStairDataHelper.getInstance().getDataList("101", LineType.jt60m).data;
        assertEquals(signals.size(), rows.size());
        assertEquals(signals.get(signals.size() - 1).upLine, rows.get(rows.size() - 1).upLine, 1e-6);
        // a new provider of the same day is filled from the database before the fetch
        GoldenStairDataProviderFactory.get("101", LineType.jt60m).clearData();
        QuoteDataCenterFactory.clearCache();
        center(LineType.jt60m, "GOLDEN_STAIR").fetchNormal();
        answers.next();
        assertEquals(rows.get(0).signalTime, GoldenStairDataProviderFactory.get("101", LineType.jt60m).getFirstDateTime());
        // Nothing is stored for instrument 102 at this line type.
        assertNull(ByDataHelper.getInstance().getDataList("102", LineType.k5m));
        // a list that fails to be saved leaves the stored signals as they were
        GoldenStairDataList broken = GoldenStairDataHelper.getInstance().getDataList("101", LineType.jt60m);
        // With a null list saveOrUpdate throws, and the stored row count must stay the same.
        broken.data = null;
        try {
            GoldenStairDataHelper.getInstance().saveOrUpdate(broken);
        } catch (NullPointerException expected) {
        }
        assertEquals(rows.size(), GoldenStairDataHelper.getInstance().count("101", LineType.jt60m));
    }

    /**
     * Polls the condition for up to 20 seconds, running the main looper each round, then asserts
     * it.
     */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
