/*
 * Callback that receives an SQLiteDatabase to run work against.
 */
package com.belbetra.nv.history;

import android.database.sqlite.SQLiteDatabase;

public interface QueryExecutor {
	
    void run(SQLiteDatabase sqliteDatabase);

}
