/*
 * Stand-in for ActiveAndroid's Join: the ON condition of a join in a Select.
 */
package com.activeandroid.query;

public final class Join {
    private final From from;
    private final String table;

    Join(From from, String table) {
        this.from = from;
        this.table = table;
    }

    public From on(String condition) {
        return from.join(" LEFT JOIN \"" + table + "\" ON " + condition);
    }
}
