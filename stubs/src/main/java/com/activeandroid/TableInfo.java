/*
 * Part of the ActiveAndroid stand-in: a Model class's table (from @Table and its @Column fields),
 * created on first use with an "Id" INTEGER PRIMARY KEY AUTOINCREMENT column, and the mapping of
 * fields to column values and back. Column types follow the field types: int/long INTEGER,
 * double/float REAL, String TEXT, anything else JSON text.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TableInfo {
    private static final Map<Class<? extends Model>, TableInfo> INFOS = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();

    public final String name;
    private final Class<? extends Model> type;
    private final List<Field> fields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        name = type.getAnnotation(Table.class).name();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
    }

    public static TableInfo of(Class<? extends Model> type) {
        return INFOS.computeIfAbsent(type, TableInfo::new);
    }

    /** The database, with this table created if it was not yet. */
    public SQLiteDatabase db() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        boolean known;
        synchronized (ActiveAndroid.CREATED) {
            known = ActiveAndroid.CREATED.contains(name);
        }
        // created outside the lock: another thread's transaction may hold the database meanwhile
        if (!known) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name)
                    .append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields) {
                sql.append(", \"").append(column(f)).append("\" ").append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(")").toString());
            synchronized (ActiveAndroid.CREATED) {
                ActiveAndroid.CREATED.add(name);
            }
        }
        return db;
    }

    private static String column(Field f) {
        return f.getAnnotation(Column.class).name();
    }

    private static String sqlType(Class<?> t) {
        return t == double.class || t == float.class ? "REAL" : t.isPrimitive() ? "INTEGER" : "TEXT";
    }

    /** A value as SQLite binds it: numbers and strings as they are, others JSON. */
    public static Object toSql(Object v) {
        return v == null || v instanceof Number || v instanceof String ? v : GSON.toJson(v);
    }

    ContentValues values(Model m) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        if (m.getId() != null) {
            cv.put("Id", m.getId());
        }
        for (Field f : fields) {
            Object v = toSql(f.get(m));
            String col = column(f);
            if (v == null) {
                cv.putNull(col);
            } else if (v instanceof Double || v instanceof Float) {
                cv.put(col, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                cv.put(col, ((Number) v).longValue());
            } else {
                cv.put(col, (String) v);
            }
        }
        return cv;
    }

    /** A new model filled from the cursor's current row; columns the cursor lacks keep their defaults. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T load(Cursor c) {
        try {
            java.lang.reflect.Constructor<? extends Model> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Model m = ctor.newInstance();
            m.setId(c.getLong(c.getColumnIndexOrThrow("Id")));
            for (Field f : fields) {
                int i = c.getColumnIndex(column(f));
                if (i < 0 || c.isNull(i) && f.getType().isPrimitive()) {
                    continue;
                }
                f.set(m, c.isNull(i) ? null : read(c, i, f));
            }
            return (T) m;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object read(Cursor c, int i, Field f) {
        Class<?> t = f.getType();
        if (t == int.class) return c.getInt(i);
        if (t == long.class) return c.getLong(i);
        if (t == double.class) return c.getDouble(i);
        if (t == float.class) return c.getFloat(i);
        if (t == String.class) return c.getString(i);
        return GSON.fromJson(c.getString(i), f.getGenericType());
    }
}
