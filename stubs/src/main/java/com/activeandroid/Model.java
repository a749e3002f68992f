/*
 * Stand-in for ActiveAndroid's Model: a row of its class's @Table, with save(), delete() and the
 * row's Id (null until saved).
 */
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /** Inserts the row, or replaces it when it has an Id; returns the Id. */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        try {
            long id = info.db().insertWithOnConflict(info.name, null, info.values(this),
                    SQLiteDatabase.CONFLICT_REPLACE);
            if (id != -1) {
                mId = id;
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return mId;
    }

    public final void delete() {
        TableInfo info = TableInfo.of(getClass());
        info.db().delete(info.name, "Id = ?", new String[]{String.valueOf(mId)});
    }

    static Model load(Class<? extends Model> type, long id) {
        TableInfo info = TableInfo.of(type);
        try (Cursor c = info.db().rawQuery("SELECT * FROM \"" + info.name + "\" WHERE Id = ?",
                new String[]{String.valueOf(id)})) {
            return c.moveToFirst() ? info.load(c) : null;
        }
    }
}
