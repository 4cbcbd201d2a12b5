/*
 * Checks that the shared history database manager recovers from a failed open: a query made while
 * the database file cannot be created is skipped, and the next query opens the database and runs.
 */
package com.belbetra.nv.history;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shared history database: a failed open is retried by the next query.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseManagerTest {

    /**
     * Counted by the executor below; it is an instance field because the anonymous class cannot
     * assign a local.
     */
    private int runs;

    @Test
    public void queryRunsAfterAFailedFirstOpen() {
        Context context = RuntimeEnvironment.getApplication();
        File dbFile = context.getDatabasePath("losthistory.db");
        dbFile.mkdirs(); // a directory where the file belongs: the first open fails
        HistoryDatabaseManager.initInstance(new LostHistoryHelper(context));
        QueryExecutor count = new QueryExecutor() {
            @Override
            public void run(SQLiteDatabase db) {
                runs++;
            }
        };

        // The directory blocks the open, so the executor is not run and no exception reaches the
        // test.
        HistoryDatabaseManager.getInstance().executeQuery(count);
        assertEquals(0, runs);
        // The directory made by mkdirs is empty, so delete removes it and the next open can create
        // the file.
        dbFile.delete();
        HistoryDatabaseManager.getInstance().executeQuery(count);

        assertEquals(1, runs);
    }
}
