/*
 * Keeps raw JSON strings in SQLite, one table keyed by type_id and another keyed by type_id plus
 * childid. There is no upsert: a caller checks hasDynamicCache or hasCommentCache first, then
 * calls insert or update, and the update methods return the changed-row count, so 0 signals that
 * nothing matched. Each method takes the shared handle from DatabaseManager and releases it with
 * the matching close call before returning, which keeps the open and close counts balanced.
 */
package com.draroren.xqjyt.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CacheDao {

    private static String DB_NAME = "kinder_teacher.db";

    private static int DB_VERSION = 1;

    private DatabaseHelper dbHelper;

    public CacheDao(Context context){
        // DatabaseManager.init keeps only the first helper it is given, so a second CacheDao
        // builds a helper that DatabaseManager never uses; every method below relies on init
        // having run, since getInstance throws otherwise.
        dbHelper = new DatabaseHelper(context, DB_NAME, null, DB_VERSION);
        DatabaseManager.init(dbHelper);
    }

    public long updateDynamicCache(int typeId,String jsonCache){
        SQLiteDatabase db = DatabaseManager.getInstance().openWritable();
        ContentValues cv = new ContentValues();
        cv.put("json_cache",jsonCache);
        // SQLiteDatabase.update returns the number of rows changed, not a row id, so 0 here means
        // no row had this type_id.
        long id = db.update("table_dynamic_cache", cv, "type_id = ? ",new String[]{""+typeId});
        DatabaseManager.getInstance().closeWritable();
        return id;
    }

    public long updateCommentCache(int typeId,String childid, String jsonCache){
        SQLiteDatabase db = DatabaseManager.getInstance().openWritable();
        ContentValues cv = new ContentValues();
        cv.put("json_cache",jsonCache);
        long id = db.update("table_comment_cache", cv,
                "type_id = ? and childid = ?",new String[]{""+typeId,childid});
        DatabaseManager.getInstance().closeWritable();
        return id;
    }

    /**
     * Reads every type_id in the table and compares them in Java, stopping at the first match; on
     * an empty table moveToFirst fails, isAfterLast is already true and the result stays false.
     */
    public boolean hasDynamicCache(int typeId){
        boolean hasData;
        SQLiteDatabase db = DatabaseManager.getInstance().openReadable();
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ").append("type_id").append(" from ").append("table_dynamic_cache");
        Cursor cursor = db.rawQuery(sbSql.toString(), null);
        hasData = false;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int typeid = cursor.getInt(cursor.getColumnIndex("type_id"));
            if(typeId == typeid){
                hasData = true;
                break;
            }
            cursor.moveToNext();
        }
        cursor.close();
        DatabaseManager.getInstance().closeReadable();
        return hasData;
    }

    public boolean hasCommentCache(int typeId,String childId){
        boolean hasData;
        SQLiteDatabase db = DatabaseManager.getInstance().openReadable();
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ").append("type_id").append(",").append("childid").append(" from ").append("table_comment_cache");
        Cursor cursor = db.rawQuery(sbSql.toString(), null);
        hasData = false;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int typeid = cursor.getInt(cursor.getColumnIndex("type_id"));
            String childid = cursor.getString(cursor.getColumnIndex("childid"));
            // childId must be non-null because equals is called on it; a stored null childid never
            // matches.
            if(typeId == typeid && childId.equals(childid)){
                hasData = true;
                break;
            }
            cursor.moveToNext();
        }
        cursor.close();
        DatabaseManager.getInstance().closeReadable();
        return hasData;
    }


    public long insertDynamicCache(int typeId,String jsonCache){
        SQLiteDatabase db = DatabaseManager.getInstance().openWritable();
        ContentValues cv = new ContentValues();
        cv.put("type_id",typeId);
        cv.put("json_cache",jsonCache);
        // insert returns the new row id, or -1 if the insert fails; this method does not check for
        // an existing row with the same type_id.
        long id = db.insert("table_dynamic_cache", null, cv);
        DatabaseManager.getInstance().closeWritable();
        return id;
    }

    public long insertCommentCache(int typeId,String childId,String jsonCache){
        SQLiteDatabase db = DatabaseManager.getInstance().openWritable();
        ContentValues cv = new ContentValues();
        cv.put("type_id",typeId);
        cv.put("childid",childId);
        cv.put("json_cache",jsonCache);
        long id = db.insert("table_comment_cache", null, cv);
        DatabaseManager.getInstance().closeWritable();
        return id;
    }

    public String getDynamicCache(int typeId){
        String jsonCache = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openReadable();
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ").append("json_cache").append(" from ").append("table_dynamic_cache")
                .append(" where ").append("type_id").append("=?");
        Cursor cursor = db.rawQuery(sbSql.toString(), new String[]{""+typeId});
        cursor.moveToFirst();
        // The loop keeps overwriting jsonCache, so with several rows for one type_id the last row
        // read wins; with none, null is returned.
        while (!cursor.isAfterLast()) {
            jsonCache = cursor.getString(cursor.getColumnIndex("json_cache"));
            cursor.moveToNext();
        }
        cursor.close();
        DatabaseManager.getInstance().closeReadable();
        return jsonCache;
    }

    public String getCommentCache(int typeId,String childId){
        String jsonCache = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openReadable();
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ").append("json_cache").append(" from ").append("table_comment_cache")
                .append(" where ").append("type_id").append("=? and ").append("childid").append("=?");
        // ""+childId turns a null childId into the text "null", so this lookup does not throw on
        // null, unlike hasCommentCache.
        Cursor cursor = db.rawQuery(sbSql.toString(), new String[]{""+typeId,""+childId});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            jsonCache = cursor.getString(cursor.getColumnIndex("json_cache"));
            cursor.moveToNext();
        }
        cursor.close();
        DatabaseManager.getInstance().closeReadable();
        return jsonCache;
    }
}
