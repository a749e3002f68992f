/*
 * Keeps the user's custom quote list as CustomeQuote rows through ActiveAndroid queries, with
 * innerId as the key that links it to instrument data. The save overloads copy Ei, code, name,
 * market and decimal digits from an InstCodeSQ, an InstCode, or a Quote looked up in the
 * InstCodeSQ table, into a new row. The delete overloads remove every row with the given innerId,
 * and the query methods read the list back, test membership or check the 14-row limit. One lazily
 * created instance serves all callers; the Context passed in is not kept.
 */
package com.dx168.efsmobile.quote.db;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nortevio.data.customequote.CustomeQuote;
import com.nortevio.data.customequote.InstCode;
import com.nortevio.data.customequote.InstCodeSQ;
import com.jxry.gbs.quote.model.Quote;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    private static DBManager instance;

    /**
     * The first call creates the instance and later calls return it, ignoring their context, which
     * the constructor does not store anyway.
     */
    public static DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager(context);
        }
        return instance;
    }

    private DBManager(Context context) {

    }

    /**
     * 添加自选
     *
     * @param instCodeSQ
     */
    public void saveCustomeShare(InstCodeSQ instCodeSQ) {
        CustomeQuote customeQuote = new CustomeQuote();
        customeQuote.innerId = instCodeSQ.Ei;
        customeQuote.id = instCodeSQ.Inst;
        customeQuote.quoteName = instCodeSQ.InstNm;
        customeQuote.marketId = instCodeSQ.Exch;
        customeQuote.decimalDigits = instCodeSQ.decimalNum;
        customeQuote.save();
    }
    public void saveCustomeShare(InstCode instCode ) {
        CustomeQuote customeQuote = new CustomeQuote();
        customeQuote.innerId = instCode.Ei;
        customeQuote.id = instCode.getInst();
        customeQuote.quoteName = instCode.getInstNm();
        customeQuote.marketId = instCode.getExch();
        customeQuote.decimalDigits = instCode.getDecimalNum();
        customeQuote.save();
    }
    /**
     * Looks up instrument data by the quote's Ei; when no row matches, the fresh empty InstCodeSQ
     * is used, so a row is still saved with that object's default field values.
     */
    public void saveCustomeShare(Quote quote) {
        InstCodeSQ instCodeSQ = new InstCodeSQ();
        boolean  hasQuoteData = new Select().from(InstCodeSQ.class).where("innerId" + " =" + quote.getEi()).execute() !=null;
        // hasQuoteData ends up true only when the query returns at least one row; the query is
        // then run a third time to fetch that first row.
        hasQuoteData =hasQuoteData& new Select().from(InstCodeSQ.class).where("innerId" + " =" + quote.getEi()).execute().size()>0;
       if(hasQuoteData){
           instCodeSQ = (InstCodeSQ) new Select().from(InstCodeSQ.class).where("innerId" + " =" + quote.getEi()).execute().get(0);
       }
        CustomeQuote customeQuote = new CustomeQuote();
        customeQuote.innerId = instCodeSQ.Ei;
        customeQuote.id = instCodeSQ.Inst;
        customeQuote.quoteName = instCodeSQ.InstNm;
        customeQuote.marketId = instCodeSQ.Exch;
        customeQuote.decimalDigits = instCodeSQ.decimalNum;
        customeQuote.save();
    }

    /**
     * 删除自选
     *
     * @param quote
     * @return
     */
    public boolean deleteCustomeShare(Quote quote) {
        boolean success = false;
        if (quote != null) {
            new Delete().from(CustomeQuote.class).where("innerId = " + quote
                .getEi()).execute();
            success = true;
        }
        return success;
    }

    /**
     * 删除自选
     *
     * @param customeQuote
     * @return
     */
    public boolean deleteCustomeShare(CustomeQuote customeQuote) {
        boolean success = false;
        if (customeQuote != null) {
            new Delete().from(CustomeQuote.class).where("innerId = " + customeQuote.innerId)
                .execute();
            success = true;
        }
        return success;
    }
    public boolean deleteCustomeShare(InstCodeSQ instCodeSQ) {
        boolean success = false;
        if (instCodeSQ != null) {
            new Delete().from(CustomeQuote.class).where("innerId = " + instCodeSQ.Ei)
                .execute();
            success = true;
        }
        return success;
    }
    /**
     * 查询自选列表
     */
    public ArrayList<CustomeQuote> queryCustomeShares() {
        ArrayList<CustomeQuote> customeQuotes = new ArrayList<>();
        List<CustomeQuote> rows = new Select().from(CustomeQuote.class).leftJoin(InstCodeSQ.class).on("custom.innerId = InstCode.innerId").execute();
        if(rows !=null){
            customeQuotes = (ArrayList<CustomeQuote>) rows;
        }
        return customeQuotes;
    }

    /**
     * 判断当前是否已经添加过自选
     */
    public boolean haveCustomeShare(String innerId) {
        boolean isSuccess = false;
        if (innerId == null) {
            return isSuccess;
        }
        List<CustomeQuote> quotes = new Select().from(CustomeQuote.class).where("innerId = ?", innerId).execute();
        if (quotes != null && quotes.size() > 0) {
            isSuccess = true;
        }
        return isSuccess;
    }
    /**
     * True while fewer than 14 custom rows exist, the same limit CategoryListAdapter enforces on
     * ticking a box.
     */
    public boolean canAddCustom() {
        return queryCustomeShares() != null && queryCustomeShares().size() < 14;
    }

}
