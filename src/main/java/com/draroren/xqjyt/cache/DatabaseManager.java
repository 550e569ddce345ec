/*
 * Hands out one shared SQLiteDatabase handle behind a single counter that readable and writable
 * opens and closes share, so whichever open comes first decides the kind of handle. init must run
 * before getInstance, and each open must be matched by exactly one close.
 */
package com.draroren.xqjyt.cache;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reference-counted access to the database: it is opened by the first user
 * and closed when the last user releases it.
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private static DatabaseHelper helper;
    private SQLiteDatabase database;
    private AtomicInteger refCount = new AtomicInteger();

    public static synchronized void init(DatabaseHelper helper) {
        if (null == instance) {
            instance = new DatabaseManager();
            DatabaseManager.helper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (null == instance) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call init(..) first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openWritable() {
        if (refCount.incrementAndGet() == 1) {
            // Only the open that lifts the count from 0 to 1 fetches a handle; later opens,
            // readable or writable, reuse it.
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeWritable() {
        if (refCount.decrementAndGet() == 0) {
            // After this close the next open fetches a fresh handle from the helper.
            database.close();
        }
    }


    public synchronized SQLiteDatabase openReadable() {
        // While a writable handle is open, a readable open just returns that same writable handle.
        if (refCount.incrementAndGet() == 1) {
            database = helper.getReadableDatabase();
        }
        return database;
    }

    public synchronized void closeReadable() {
        if (refCount.decrementAndGet() == 0) {
            database.close();
        }
    }

}
