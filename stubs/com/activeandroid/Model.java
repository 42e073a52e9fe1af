/*
 * Stand-in for the ActiveAndroid library (com.activeandroid), which no registry here serves: a small
 * working replacement on android.database.sqlite with only the members this app calls.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** A row of the table named by the subclass's @Table, with one column per @Column field. */
public abstract class Model {

    private Long mId;

    public final Long getId() {
        return mId;
    }

    /** Inserts the row, or updates it by id once it has one; returns the id. */
    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                String name = columnName(field);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    // Every Number is stored through longValue, so in this stub a float or double
                    // loses its fraction, unlike ActiveAndroid, which stores it as a real number.
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insertOrThrow(tableName(getClass()), null, values);
            ActiveAndroid.LOADED.put(key(getClass(), mId), this);
        } else {
            ActiveAndroid.getDatabase().update(tableName(getClass()), values, "Id = ?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    /** The rows of a model's table, for the query package: each row loaded before is that same object. */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> query(Class<? extends Model> type, String orderBy, String limit) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = ActiveAndroid.getDatabase().query(tableName(type), null, null, null, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                rows.add((T) fromCursor(type, cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) throws ReflectiveOperationException {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        Model loaded = ActiveAndroid.LOADED.get(key(type, id));
        if (loaded != null) {
            return type.cast(loaded);
        }
        Model model = type.getDeclaredConstructor().newInstance();
        model.mId = id;
        for (Field field : columns(type)) {
            int index = cursor.getColumnIndexOrThrow(columnName(field));
            Class<?> fieldType = field.getType();
            if (cursor.isNull(index)) {
                if (!fieldType.isPrimitive()) {
                    field.set(model, null);
                }
            } else if (fieldType == String.class) {
                field.set(model, cursor.getString(index));
            } else if (fieldType == long.class || fieldType == Long.class) {
                field.set(model, cursor.getLong(index));
            } else if (fieldType == int.class || fieldType == Integer.class) {
                field.set(model, cursor.getInt(index));
            } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                field.set(model, cursor.getInt(index) != 0);
            }
        }
        ActiveAndroid.LOADED.put(key(type, id), model);
        return type.cast(model);
    }

    static String tableName(Class<? extends Model> type) {
        return type.getAnnotation(Table.class).name();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    private static String key(Class<?> type, long id) {
        return type.getName() + "#" + id;
    }
}
