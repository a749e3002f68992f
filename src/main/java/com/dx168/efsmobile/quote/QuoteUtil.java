package com.dx168.efsmobile.quote;

import android.content.Context;
import android.content.res.Resources;

import com.activeandroid.query.Select;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.quote.db.DBManager;
import com.jxry.gbs.quote.model.Quote;
import com.nortevio.data.customequote.CustomeQuote;
import com.nortevio.data.customequote.InstCodeSQ;
import com.nortevio.data.customequote.QuoteTag;
import com.nortevio.tools.BigDecimalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Display helpers of the quote screens.
 */
public class QuoteUtil {
    private static final String DEFAULT = "--";

    /** The value with exactly `digits` decimals. */
    public static String format(double value, int digits) {
        return BigDecimalUtil.format(value, digits);
    }

    /** As format, but "--" for 0 (no value yet). */
    public static String formatWithDefault(double value, int digits) {
        return value == 0 ? DEFAULT : format(value, digits);
    }

    /** The text colour of a value against its base: up above it, down below it, normal at it. */
    public static int getValueTextColor(Resources res, double base, double value) {
        int color = value > base ? R.color.quote_price_value_up
                : value < base ? R.color.quote_price_value_down : R.color.quote_price_value_normal;
        return res.getColor(color);
    }

    /**
     * The quotes (no prices yet) of a quote tab: for "自选" the custom list, otherwise the
     * instruments whose product type is the tag's code, in the instrument list's order.
     */
    public static ArrayList<Quote> convertToQuote(Context context, QuoteTag tag) {
        ArrayList<Quote> quotes = new ArrayList<>();
        if ("自选".equals(tag.TagName)) {
            for (CustomeQuote custom : DBManager.getInstance(context).queryCustomeShares()) {
                quotes.add(quote(custom.innerId, custom.id, custom.quoteName, custom.decimalDigits));
            }
        } else {
            List<InstCodeSQ> rows = new Select().from(InstCodeSQ.class).where("productType = ?", tag.TagCode)
                    .orderBy("indexNum").execute();
            for (InstCodeSQ row : rows) {
                quotes.add(quote(row.Ei, row.Inst, row.InstNm, row.decimalNum));
            }
        }
        return quotes;
    }

    private static Quote quote(long ei, String id, String name, int digits) {
        Quote quote = new Quote();
        quote.setEi(ei);
        quote.setQuoteId(id);
        quote.setQuoteName(name);
        quote.setDecimalDigits(digits);
        return quote;
    }
}
