/*
 * Creates the local cache database. One table stores cached JSON text by type id, and the other
 * stores it by type id and child id.
 */
package com.draroren.xqjyt.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 缓存数据库：动态缓存表、评语缓存表 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Neither table declares a key, so several rows with the same ids can exist.
        db.execSQL("CREATE TABLE table_dynamic_cache (type_id INTEGER, json_cache TEXT)");
        db.execSQL("CREATE TABLE table_comment_cache (type_id INTEGER, childid TEXT, json_cache TEXT)");
    }

    /**
     * Empty, so a higher version number leaves the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
