/*
 * A singleton that refreshes two local tables from the instrument server. init must run first;
 * syncCategories then fires two independent requests, and each successful answer goes through
 * store. store skips answers with no data or an unchanged version; otherwise it runs the table
 * writer inside one ActiveAndroid transaction and only then records the new version, so a failed
 * write keeps the old version and the next sync tries again.
 */
package com.nortevio.quotation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.quote.db.SqlBuilder;
import com.nortevio.data.customequote.InstCode;
import com.nortevio.data.customequote.InstCodeResult;
import com.nortevio.data.customequote.InstCodeSQ;
import com.nortevio.data.customequote.QuoteTag;
import com.nortevio.tools.SharedPreferenceUtil;

import java.util.List;

import rx.functions.Action1;

/**
 * Keeps the instrument list (InstCode table) and the quote tabs (QuoteTag table) as the
 * INST_CODE server has them. A list is rewritten only when the server's version differs from the
 * one kept under "inst_ver" / "custom_ver" (the environment switch clears both); the trade day of
 * the answer is kept under "trade_day". The downloads run on the io scheduler.
 */
public class MessageProxy {
    private static final String TAG = "MessageProxy";
    private static final String KEY_INST_VER = "inst_ver";
    private static final String KEY_CUSTOM_VER = "custom_ver";
    private static final String KEY_TRADE_DAY = "trade_day";
    private static MessageProxy instance;
    private Context context;

    public static synchronized MessageProxy getInstance() {
        if (instance == null) {
            instance = new MessageProxy();
        }
        return instance;
    }

    /** Called by the application before any sync. */
    public void init(Context context) {
        // The application context is kept so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public void syncCategories() {
        final Context ctx = context;
        // Before init there is no context, and the sync does nothing.
        if (ctx == null) {
            return;
        }
        // A failure of either request is only logged; the other request still runs.
        ApiFactory.getInstCodeApi().getInstCodes().subscribe(result -> {
            if (result.isSuccess()) {
                store(ctx, KEY_INST_VER, result, MessageProxy::saveInstCodes);
                // The trade day is saved even when the version is unchanged and the table is left
                // alone.
                if (!TextUtils.isEmpty(result.TrdDy)) {
                    SharedPreferenceUtil.saveString(ctx, KEY_TRADE_DAY, result.TrdDy);
                }
            }
        }, e -> Log.w(TAG, "instrument list: " + e));
        ApiFactory.getInstCodeApi().getQuoteTags().subscribe(result -> {
            if (result.isSuccess()) {
                store(ctx, KEY_CUSTOM_VER, result, MessageProxy::saveQuoteTags);
            }
        }, e -> Log.w(TAG, "quote tags: " + e));
    }

    /**
     * Synchronized on the class, so the two answers, which may arrive on different threads, never
     * run their transactions at once.
     */
    private static synchronized <T> void store(Context ctx, String versionKey, InstCodeResult<T> result, Action1<List<T>> writer) {
        // Equal versions mean the table is current: with "12" kept, an answer of "12" writes
        // nothing, while "13" rewrites the table.
        if (result.Datas == null || TextUtils.equals(result.Ver, SharedPreferenceUtil.getString(ctx, versionKey, ""))) {
            return;
        }
        ActiveAndroid.beginTransaction();
        try {
            writer.call(result.Datas);
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        // Reached only when the writer did not throw, so the version is recorded only after the
        // tables have been written.
        SharedPreferenceUtil.saveString(ctx, versionKey, result.Ver);
    }

    private static void saveInstCodes(List<InstCode> codes) {
        // The whole table is deleted first so instruments the server dropped disappear; the delete
        // and the inserts share the caller's transaction.
        new Delete().from(InstCodeSQ.class).execute();
        for (InstCode code : codes) {
            // SqlBuilder yields the insert statement and its bound arguments for one InstCode.
            Pair<String, Object[]> insert = SqlBuilder.buildInsert(code);
            ActiveAndroid.getDatabase().execSQL(insert.first, insert.second);
        }
    }

    private static void saveQuoteTags(List<QuoteTag> tags) {
        new Delete().from(QuoteTag.class).execute();
        for (QuoteTag tag : tags) {
            tag.save();
        }
    }
}
