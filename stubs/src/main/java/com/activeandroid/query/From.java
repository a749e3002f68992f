/*
 * Stand-in for ActiveAndroid's From: the FROM, joins, WHERE conditions (joined by AND, values
 * bound as parameters) and ORDER BY of a Select or Delete, and running it. A Select answers the
 * rows of its Model class (an ArrayList); a Delete removes them.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final TableInfo table;
    private final String select;
    private final StringBuilder joins = new StringBuilder();
    private final List<String> conditions = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> type, String select) {
        table = TableInfo.of(type);
        this.select = select;
    }

    public From where(String condition, Object... args) {
        conditions.add("(" + condition + ")");
        for (Object arg : args) {
            this.args.add(TableInfo.toSql(arg));
        }
        return this;
    }

    public From and(String condition, Object... args) {
        return where(condition, args);
    }

    public Join leftJoin(Class<? extends Model> type) {
        TableInfo joined = TableInfo.of(type);
        joined.db();
        return new Join(this, joined.name);
    }

    From join(String sql) {
        joins.append(sql);
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return query("");
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = query(" LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T extends Model> List<T> query(String limit) {
        SQLiteDatabase db = table.db();
        String where = conditions.isEmpty() ? "" : " WHERE " + TextUtils.join(" AND ", conditions);
        ArrayList<T> rows = new ArrayList<>();
        if (select == null) {
            // A Delete gives an empty list here and notifies no content observers, whereas
            // ActiveAndroid's From returns null for a Delete and calls notifyChange on the model's
            // content URI.
            db.execSQL("DELETE FROM \"" + table.name + "\"" + where, args.toArray());
            return rows;
        }
        String[] bound = new String[args.size()];
        for (int i = 0; i < bound.length; i++) {
            bound[i] = args.get(i) == null ? null : String.valueOf(args.get(i));
        }
        String sql = select + " \"" + table.name + "\".* FROM \"" + table.name + "\"" + joins + where
                + (orderBy == null ? "" : " ORDER BY " + orderBy) + limit;
        try (Cursor c = db.rawQuery(sql, bound)) {
            while (c.moveToNext()) {
                rows.add(table.<T>load(c));
            }
        }
        return rows;
    }
}
