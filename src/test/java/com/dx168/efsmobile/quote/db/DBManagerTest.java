/*
 * Checks DBManager's custom quote list. Saving a Quote for Ei 101 fills its name and market from
 * the synced instruments, and QuoteUtil.convertToQuote turns the custom tag's list back into Quote
 * objects with their ids. Deleting removes the entry, and canAddCustom is false at 14 entries and
 * true again after one is removed.
 */
package com.dx168.efsmobile.quote.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dx168.efsmobile.quote.QuoteUtil;
import com.jxry.gbs.quote.model.Quote;
import com.nortevio.data.customequote.CustomeQuote;
import com.nortevio.data.customequote.InstCode;
import com.nortevio.data.customequote.QuoteTag;
import com.nortevio.quotation.MessageProxyTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    @Test
    public void customListAddRemoveAndTheLimitOf14() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Sync comes first because the saved row's name and market are looked up from the
        // instrument list.
        MessageProxyTest.syncInstruments();
        DBManager db = DBManager.getInstance(ctx);

        Quote cu = new Quote();
        cu.setEi(101);
        db.saveCustomeShare(cu);
        List<CustomeQuote> shares = db.queryCustomeShares();
        assertEquals(1, shares.size());
        assertEquals("沪铜1805", shares.get(0).quoteName);
        assertEquals("SHFE", shares.get(0).marketId);
        assertTrue(db.haveCustomeShare("101"));
        // The QuoteTag built here selects the custom list.
        List<Quote> custom = QuoteUtil.convertToQuote(ctx, new QuoteTag(0, "0", "自选"));
        assertEquals(101, custom.get(0).getEi());
        assertEquals("cu1805", custom.get(0).getQuoteId());

        db.deleteCustomeShare(cu);
        assertFalse(db.haveCustomeShare("101"));
        assertTrue(db.queryCustomeShares().isEmpty());

        // rows without an instrument of the list stay (left join)
        for (int i = 0; i < 14; i++) {
            InstCode code = new InstCode();
            code.setEi(900 + i);
            db.saveCustomeShare(code);
        }
        assertEquals(14, db.queryCustomeShares().size());
        assertFalse(db.canAddCustom());
        // Removing any one of the 14 entries frees a place again.
        db.deleteCustomeShare(db.queryCustomeShares().get(0));
        assertTrue(db.canAddCustom());
    }
}
