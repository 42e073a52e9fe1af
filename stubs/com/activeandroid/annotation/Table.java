/*
 * Stand-in for the ActiveAndroid library (com.activeandroid), which no registry here serves: a small
 * working replacement on android.database.sqlite with only the members this app calls.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The table that a Model's rows are stored in. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
