/*
 * Wraps one private SharedPreferences file for the chart module. It holds plain flags,
 * comma-joined string lists, index parameters keyed by instrument, line type and index name, and
 * per-line-type timestamps. Those timestamps record the last fetch and decide whether daily bo-yi
 * and golden-stair data is stale. Every write goes through apply, so it returns before the value
 * reaches disk.
 */
package com.nortevio.chart.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteDataList;

import org.joda.time.DateTime;

/** The chart module's settings and fetch times, in the "chart_module" preferences. */
public class PreferencesUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("chart_module", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /** A list saved as one comma-separated string under the key; null when none is saved. */
    public static String[] getStringArray(Context context, String key) {
        String value = prefs(context).getString(key, null);
        // String.split drops trailing empty items, so "a,b," gives two items, while an empty saved
        // string gives one empty item.
        return value == null ? null : value.split(",");
    }

    public static void setStringArray(Context context, String key, String commaSeparated) {
        prefs(context).edit().putString(key, commaSeparated).apply();
    }

    public static void setIndexSetting(Context context, String sid, LineType lineType, String index, int[] values) {
        StringBuilder text = new StringBuilder();
        for (int value : values) {
            // The separator goes before every value but the first, so {5,10,20} is saved as
            // "5,10,20". An empty array saves "", which getIndexSetting reads back as null.
            text.append(text.length() == 0 ? "" : ",").append(value);
        }
        prefs(context).edit().putString(indexKey(sid, lineType, index), text.toString()).apply();
    }

    /** The parameters saved for the index on this instrument and line type, or null. */
    public static int[] getIndexSetting(Context context, String sid, LineType lineType, String index) {
        String text = prefs(context).getString(indexKey(sid, lineType, index), null);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] parts = text.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A part that is not an integer makes parseInt throw NumberFormatException here
            // instead of returning null.
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }

    private static String indexKey(String sid, LineType lineType, String index) {
        // Changing this key format leaves values saved under the old keys unreachable.
        return "index_setting_" + sid + "_" + lineType.value + "_" + index;
    }

    public static void updateLastFetchTime(Context context, String sid, LineType lineType, QuoteDataList quoteDataList) {
        // Stores the current wall-clock time under the same key that getLastFetchTime reads.
        setTimestamp(context, "fetch_" + sid + "_" + lineType.value);
    }

    /** When the last NORMAL response of the line type came (ms), 0 for never. */
    public static long getLastFetchTime(Context context, String sid, LineType lineType) {
        return prefs(context).getLong("fetch_" + sid + "_" + lineType.value, 0);
    }

    public static void setBoYiFetchTimestamp(Context context, String sid, LineType lineType) {
        setTimestamp(context, "by_" + sid + "_" + lineType.value);
    }

    /** Bo-yi data fetched before today (or never) is expired. */
    public static boolean isBoYiDataExpired(Context context, String sid, LineType lineType) {
        return isBeforeToday(context, "by_" + sid + "_" + lineType.value);
    }

    public static void setGoldenStairFetchTimestamp(Context context, String sid, LineType lineType) {
        setTimestamp(context, "gs_" + sid + "_" + lineType.value);
    }

    public static boolean isGoldenStairDataExpired(Context context, String sid, LineType lineType) {
        return isBeforeToday(context, "gs_" + sid + "_" + lineType.value);
    }

    private static void setTimestamp(Context context, String key) {
        prefs(context).edit().putLong(key, System.currentTimeMillis()).apply();
    }

    private static boolean isBeforeToday(Context context, String key) {
        // A missing key reads as 0, which lies before any start of day, so never-fetched data
        // counts as expired. A fetch made during today stays fresh until local midnight.
        return prefs(context).getLong(key, 0) < DateTime.now().withTimeAtStartOfDay().getMillis();
    }
}
