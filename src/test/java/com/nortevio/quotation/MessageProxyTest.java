/*
 * Robolectric test of syncing instruments from StubServer through MessageProxy.syncCategories,
 * which stores the quote tags and instrument rows and saves the trade day. It checks the parsed
 * instrument details, a parcel round trip, category lookup by market and quote conversion for a
 * tag. It then shows that a second sync writes nothing while the stored inst_ver version holds,
 * and fetches the list again once that version is cleared. syncInstruments is public and static so
 * that ChartFragmentTest can bring its instruments up the same way.
 */
package com.nortevio.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.jxry.gbs.quote.model.Quote;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.data.GsonUtil;
import com.nortevio.data.customequote.InstCode;
import com.nortevio.data.customequote.InstCodeSQ;
import com.nortevio.data.customequote.QuoteTag;
import com.nortevio.tools.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageProxyTest {

    @Test
    public void syncFillsInstrumentsAndTabsAndIsSkippedWhileTheVersionHolds() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        syncInstruments();
        // The sync is done once there are 6 tags and 16 instrument rows and the trade day has been
        // saved.
        await(() -> count(QuoteTag.class) == 6 && count(InstCodeSQ.class) == 16
                && !SharedPreferenceUtil.getString(ctx, "trade_day", "").isEmpty());
        List<QuoteTag> tags = new Select().from(QuoteTag.class).orderBy("tagId").execute();
        assertEquals("自选", tags.get(0).TagName);
        // The saved trade day is eight digits.
        assertTrue(SharedPreferenceUtil.getString(ctx, "trade_day", "").matches("\\d{8}"));

        InstCodeSQ cu = new Select().from(InstCodeSQ.class).where("innerId = ?", 101).executeSingle();
        assertEquals(5, cu.volMul);
        InstCode code = GsonUtil.getGson().fromJson(cu.details, InstCode.class);
        // Instrument 101 opens at minute 21 * 60 = 1260 of the day and has three rest periods.
        TimerAxis axis = TimerAxis.buildFromBondCategory(code.getTradeTimeTs(), false);
        assertEquals(21 * 60, axis.getOpenTime().getMinuteOfDay());
        assertEquals(3, axis.getRestTimeList().size());
        // passed in a parcel, an instrument keeps its decimals and product type
        InstCodeSQ au = new Select().from(InstCodeSQ.class).where("innerId = ?", 104).executeSingle();
        Parcel parcel = Parcel.obtain();
        GsonUtil.getGson().fromJson(au.details, InstCode.class).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The parcel is rewound to position 0 before CREATOR reads it back.
        InstCode back = InstCode.CREATOR.createFromParcel(parcel);
        assertEquals(Arrays.asList(2, 1), Arrays.asList(back.getDecimalNum(), back.getProductType()));

        List<Category> shfe = CategoryHelper.getCategoriesByMarket(ctx, "SHFE");
        assertEquals("101", shfe.get(0).id);
        assertEquals(code.getTradeTimeTs(), shfe.get(0).bondCategory);
        // The tag at index 2 converts to four quotes, with rb1805 first.
        List<Quote> black = QuoteUtil.convertToQuote(ctx, tags.get(2));
        assertEquals(4, black.size());
        assertEquals("rb1805", black.get(0).getQuoteId());

        // same version: the list is not written again
        new Delete().from(InstCodeSQ.class).where("innerId = ?", 101).execute();
        // Removing the trade day makes its reappearance the sign that the second sync has
        // finished.
        SharedPreferenceUtil.removeKey(ctx, "trade_day");
        MessageProxy.getInstance().syncCategories();
        await(() -> !SharedPreferenceUtil.getString(ctx, "trade_day", "").isEmpty());
        // Only 15 rows remain, because the deleted instrument is not written back while the
        // version is unchanged.
        assertEquals(15, count(InstCodeSQ.class));

        // the environment switch clears the version: the list comes again
        SharedPreferenceUtil.saveString(ctx, "inst_ver", "");
        MessageProxy.getInstance().syncCategories();
        // With the version cleared, the full list of 16 rows is stored again.
        await(() -> count(InstCodeSQ.class) == 16);
    }

    /** Syncs against the stub server until the 16 instruments of its data are stored. */
    public static void syncInstruments() throws Exception {
        StubServer.start();
        // Clears ApiFactory before syncing.
        ApiFactory.clear();
        MessageProxy.getInstance().syncCategories();
        await(() -> count(InstCodeSQ.class) == 16);
    }

    /**
     * Loads every row of the table and counts them.
     */
    static int count(Class<? extends Model> type) {
        return new Select().from(type).execute().size();
    }

    /**
     * Polls every 20 ms and fails with "timed out" once 15 seconds pass. Unlike the chart test's
     * version, it does not idle the main looper.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
