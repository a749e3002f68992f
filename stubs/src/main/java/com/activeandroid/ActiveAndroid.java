/*
 * Stand-in for ActiveAndroid (a small ORM over Android SQLite): opens the app's database and
 * runs its transactions. Tables are created from the @Table/@Column models on their first use.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    static final Set<String> CREATED = new HashSet<>();
    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (database != null) {
            database.close();
        }
        synchronized (CREATED) {
            CREATED.clear();
        }
        database = context.getApplicationContext()
                .openOrCreateDatabase("activeandroid.db", Context.MODE_PRIVATE, null);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        return database;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
        // a table created inside a transaction that rolled back is gone: check them again
        synchronized (CREATED) {
            CREATED.clear();
        }
    }
}
