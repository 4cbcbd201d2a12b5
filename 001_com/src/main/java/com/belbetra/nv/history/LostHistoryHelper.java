/*
 * Creates the SQLite file losthistory.db at version 1 with a single table, address, holding an
 * autoincrement id plus name and detail text columns.
 */
package com.belbetra.nv.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LostHistoryHelper extends SQLiteOpenHelper {

    /** 数据库名称 **/
    private static final String             DB_NAME       = "losthistory.db";
    /** 版本 **/
    private static final int                VERSION      = 1;

    private static final String             SQL_CREATE   = "CREATE TABLE address (id INTEGER PRIMARY KEY AUTOINCREMENT ,name"
                                                                + "  varchar,detail varchar) ";
    private static final String             SQL_DROP     = "drop table if exists address";

    public LostHistoryHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE);
    }


    /**
     * Any version change drops the address table and recreates it empty, so every stored row is
     * lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DROP);
        db.execSQL(SQL_CREATE);
    }
}
