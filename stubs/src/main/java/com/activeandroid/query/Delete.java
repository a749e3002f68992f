/*
 * Stand-in for ActiveAndroid's Delete: starts a delete of a Model class's rows.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, null);
    }
}
