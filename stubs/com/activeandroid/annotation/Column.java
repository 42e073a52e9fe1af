/*
 * Stand-in for the ActiveAndroid library (com.activeandroid), which no registry here serves: a small
 * working replacement on android.database.sqlite with only the members this app calls.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A stored field of a Model; the column is named after the field unless a name is given. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name() default "";
}
