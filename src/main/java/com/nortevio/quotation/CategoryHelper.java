/*
 * Turns the stored instrument rows of one market into Category objects, reading the InstCodeSQ
 * table through an ActiveAndroid query.
 */
package com.nortevio.quotation;

import android.content.Context;

import com.activeandroid.query.Select;
import com.nortevio.data.GsonUtil;
import com.nortevio.data.customequote.InstCode;
import com.nortevio.data.customequote.InstCodeSQ;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories from the stored instrument list (the InstCode table MessageProxy syncs).
 */
public class CategoryHelper {

    /**
     * The instruments of an exchange (InstCode.Exch), in the list's order.
     */
    public static List<Category> getCategoriesByMarket(Context context, String market) {
        List<Category> categories = new ArrayList<>();
        // Only rows whose marketId equals the argument, sorted by indexNum; an unknown market
        // gives an empty list.
        List<InstCodeSQ> rows = new Select().from(InstCodeSQ.class).where("marketId = ?", market)
                .orderBy("indexNum").execute();
        for (InstCodeSQ row : rows) {
            Category category = new Category();
            category.id = String.valueOf(row.Ei);
            category.name = row.InstNm;
            category.decimalDigits = row.decimalNum;
            // The session times are kept only in the row's details JSON, so each row's details are
            // parsed back into an InstCode.
            category.bondCategory = GsonUtil.getGson().fromJson(row.details, InstCode.class).getTradeTimeTs();
            categories.add(category);
        }
        return categories;
    }
}
