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
        List<InstCodeSQ> rows = new Select().from(InstCodeSQ.class).where("marketId = ?", market)
                .orderBy("indexNum").execute();
        for (InstCodeSQ row : rows) {
            Category category = new Category();
            category.id = String.valueOf(row.Ei);
            category.name = row.InstNm;
            category.decimalDigits = row.decimalNum;
            category.bondCategory = toMinutes(GsonUtil.getGson().fromJson(row.details, InstCode.class).getTradeTimes());
            categories.add(category);
        }
        return categories;
    }

    /**
     * "21:00-01:00;09:00-10:15" -> "1260-1440;0-60;540-615".
     */
    static String toMinutes(String tradeTimes) {
        StringBuilder out = new StringBuilder();
        for (String session : tradeTimes == null ? new String[0] : tradeTimes.split(";")) {
            String[] ends = session.split("-");
            int start = minutes(ends[0]);
            int end = minutes(ends[1]);
            if (end <= start) {
                out.append(';').append(start).append("-1440");
                if (end == 0) {
                    continue;
                }
                start = 0;
            }
            out.append(';').append(start).append('-').append(end);
        }
        return out.length() == 0 ? "" : out.substring(1);
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
