/*
 * Stand-in for ActiveAndroid's Model: a row of its class's @Table, with save() and the row's Id
 * (null until saved).
 */
package com.activeandroid;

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
}
