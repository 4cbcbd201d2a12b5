package com.belbetra.nv.history;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belbetra.utils.CldTask;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shares one SQLiteDatabase among callers by counting opens. initInstance must run first, or
 * getInstance throws; later initInstance calls keep the first helper.
 */
public class HistoryDatabaseManager {

    private static AtomicInteger     mOpenCounter      = new AtomicInteger();

    private static HistoryDatabaseManager instance;

    private SQLiteOpenHelper         mDatabaseHelper;
    private SQLiteDatabase           mDatabase;

    public static synchronized void initInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new HistoryDatabaseManager(helper);
        }
    }

    public static HistoryDatabaseManager getInstance() {

        if (instance == null) {
            throw new IllegalStateException(HistoryDatabaseManager.class.getSimpleName() + " has not initialized yet");
        }
        return instance;
    }

    private HistoryDatabaseManager(SQLiteOpenHelper helper) {
        mDatabaseHelper = helper;
    }

    /**
     * Only the first opener actually opens the database; nested callers reuse the same handle.
     * Each open must be paired with exactly one closeDatabase, or the handle closes too early or
     * stays open. If opening throws, the count is restored and null is returned.
     */
    public synchronized SQLiteDatabase openDatabase() {
        try {
            if (mOpenCounter.incrementAndGet() == 1) {
                // Opening new database
                mDatabase = mDatabaseHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            mOpenCounter.decrementAndGet();
            return null;
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();

        }
    }

    public void executeQuery(QueryExecutor executor) {
        SQLiteDatabase database = openDatabase();
        // When no handle is available the executor is not run and no close is made.
        if (database != null) {
            executor.run(database);
            closeDatabase();
        }
    }
    
    /**
     * Runs the same open, run and close sequence on a CldTask; it returns before the query runs.
     */
    public void executeQueryTask(final QueryExecutor executor) {
        CldTask.execute(new Runnable() {
            
            @Override
            public void run() {
                SQLiteDatabase database = openDatabase();
                if (database != null) {
                    executor.run(database);
                    closeDatabase();
                }
            }
        });
    }
}
