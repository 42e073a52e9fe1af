/*
 * Stand-in for the ActiveAndroid library (com.activeandroid), which no registry here serves: a small
 * working replacement on android.database.sqlite with only the members this app calls.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.List;

/** The rows of one model's table, in the order given by orderBy. */
public final class From {

    private final Class<? extends Model> table;
    private String orderBy;

    From(Class<? extends Model> table) {
        this.table = table;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return Model.query(table, orderBy, null);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = Model.query(table, orderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
