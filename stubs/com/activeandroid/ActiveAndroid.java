/*
 * Stand-in for the ActiveAndroid library (com.activeandroid), which no registry here serves: a small
 * working replacement on android.database.sqlite with only the members this app calls.
 */
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Opens the database named by the manifest's AA_DB_NAME and AA_DB_VERSION meta-data, with a table for
 * each model listed in AA_MODELS, and runs assets/migrations/<version>.sql when it is created or
 * upgraded.
 */
public final class ActiveAndroid {

    private static SQLiteDatabase database;
    /** One object per loaded row, keyed by model class and id. */
    static final Map<String, Model> LOADED = new HashMap<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(final Context context) {
        final Bundle metaData;
        try {
            metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (database != null) {
            database.close();
        }
        LOADED.clear();
        final String[] models = metaData.getString("AA_MODELS").split(",");
        final int version = metaData.getInt("AA_DB_VERSION", 1);
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, metaData.getString("AA_DB_NAME"), null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                onUpgrade(db, 0, version);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (String model : models) {
                    createTable(db, model.trim());
                }
                for (int step = oldVersion + 1; step <= newVersion; step++) {
                    runMigration(context, db, step);
                }
            }
        };
        database = helper.getWritableDatabase();
    }

    static SQLiteDatabase getDatabase() {
        return database;
    }

    private static void createTable(SQLiteDatabase db, String className) {
        Class<? extends Model> type;
        try {
            type = Class.forName(className).asSubclass(Model.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(Model.tableName(type))
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : Model.columns(type)) {
            sql.append(", ").append(Model.columnName(field))
                    .append(field.getType() == String.class ? " TEXT" : " INTEGER");
        }
        db.execSQL(sql.append(')').toString());
    }

    /** Runs each statement of assets/migrations/<version>.sql; a version without a script has none. */
    private static void runMigration(Context context, SQLiteDatabase db, int version) {
        String script;
        try (InputStream in = context.getAssets().open("migrations/" + version + ".sql")) {
            script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            return;
        }
        for (String statement : script.split(";\\s*(\\n|$)")) {
            if (!statement.trim().isEmpty()) {
                db.execSQL(statement);
            }
        }
    }
}
