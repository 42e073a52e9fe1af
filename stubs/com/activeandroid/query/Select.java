/*
 * Stand-in for the ActiveAndroid library (com.activeandroid), which no registry here serves: a small
 * working replacement on android.database.sqlite with only the members this app calls.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

/** Selects whole rows: new Select().from(Type.class).execute(). */
public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
