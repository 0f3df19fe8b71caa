/*
 * Creates the SQLite file download.db with one table, download_info, whose ten columns mirror
 * VedioDownloadInfo's fields; DownDao does all reading and writing of it.
 */
package com.garvavia.jxjy.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download records database: one row per lesson video saved for offline viewing (see DownDao).
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "download.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which does nothing, so the
     * existing table would stay unchanged.
     */
    private static final int DB_VERSION = 1;
    public static final String TABLE_DOWNLOAD = "download_info";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so the same id can be inserted twice
        // and both rows kept.
        db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD + " ("
                + "id TEXT, "
                + "name TEXT, "
                + "newsAbstract TEXT, "
                + "newsPic TEXT, "
                + "subTitle TEXT, "
                + "playpath TEXT, "
                + "savepath TEXT, "
                + "currentposition INTEGER, "
                + "vediolength INTEGER, "
                + "downState INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
