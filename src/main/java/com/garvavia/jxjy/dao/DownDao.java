/*
 * Reads and writes download records in DBHelper's table, turning rows into VedioDownloadInfo
 * through readInfo. Every public method is synchronized on the instance and closes the helper when
 * done. Lookups go through count and query, which build a WHERE clause with bound arguments.
 * Single-column changes go through update, which matches a row on id and playpath together.
 */
package com.garvavia.jxjy.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvavia.jxjy.bean.VedioDownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Download records (VedioDownloadInfo rows). Each method opens the database and closes it again, so
 * an instance can be used on after closeDb().
 */
public class DownDao {

    private static final String TABLE = DBHelper.TABLE_DOWNLOAD;

    private DBHelper dbHelper;

    public DownDao(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * 查询下载记录：没有该 id 和下载地址的记录时返回 true
     */
    public synchronized boolean hasNoRecord(String id, String playPath) {
        // count returns 0 when nothing matches, so a missing record gives true here.
        return count("id = ? AND playpath = ?", id, playPath) == 0;
    }

    /**
     * 查询下载记录：没有该 id 的记录时返回 true
     */
    public synchronized boolean hasNoRecord(String id) {
        return count("id = ?", id) == 0;
    }

    /**
     * The record with this id, or null.
     */
    public synchronized VedioDownloadInfo getInfos(String id) {
        // Rows come back in rowid order, so when an id was saved more than once the earliest row
        // is returned.
        List<VedioDownloadInfo> list = query("id = ?", id);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The records whose downState is below state (getInfosAsState(5): everything not yet complete).
     */
    public synchronized List<VedioDownloadInfo> getInfosAsState(int state) {
        // The bound string is compared against the INTEGER column by SQLite's numeric affinity;
        // for example getInfosAsState(3) returns the rows in states 0, 1 and 2.
        return query("downState < ?", String.valueOf(state));
    }

    /**
     * 保存下载记录
     */
    public synchronized void saveInfos(List<VedioDownloadInfo> infos, Context context) {
        // context is not used here. All rows are inserted in one transaction, and if an exception
        // escapes before setTransactionSuccessful, endTransaction rolls all of them back.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (VedioDownloadInfo info : infos) {
                ContentValues values = new ContentValues();
                values.put("id", info.getId());
                values.put("name", info.getName());
                values.put("newsAbstract", info.getNewsAbstract());
                values.put("newsPic", info.getNewsPic());
                values.put("subTitle", info.getSubTitle());
                values.put("playpath", info.getPlaypath());
                values.put("savepath", info.getSavepath());
                values.put("currentposition", info.getCurrentposition());
                values.put("vediolength", info.getVediolength());
                values.put("downState", info.getDownState());
                // Nothing checks for an existing record or replaces one, so saving an id and
                // playpath that are already stored adds a second row.
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The helper is closed only after endTransaction, so the transaction is finished first.
        dbHelper.close();
    }

    /**
     * 更新下载状态
     */
    public synchronized void updataInfos(int state, String id, String playPath) {
        ContentValues values = new ContentValues();
        values.put("downState", state);
        update(values, id, playPath);
    }

    /**
     * 更新已下载的长度
     */
    public synchronized void updataInfos(long currentSize, String id, String playPath) {
        // Java picks this overload or the int one by the argument type: updataInfos(3, id, path)
        // sets downState, while updataInfos(3L, id, path) sets currentposition.
        ContentValues values = new ContentValues();
        values.put("currentposition", currentSize);
        update(values, id, playPath);
    }

    /**
     * 更新文件总长度
     */
    public synchronized void updataFileLength(long fileLength, String id, String playPath) {
        ContentValues values = new ContentValues();
        values.put("vediolength", fileLength);
        update(values, id, playPath);
    }

    /**
     * 删除一条下载记录
     */
    public synchronized void delete(VedioDownloadInfo info) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Both id and playpath must match, so a row under the same id with another play address is
        // kept.
        db.delete(TABLE, "id = ? AND playpath = ?", new String[]{info.getId(), info.getPlaypath()});
        dbHelper.close();
    }

    /**
     * 删除多条下载记录
     */
    public synchronized void deleteInfor(List<VedioDownloadInfo> infos) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // All deletes share one transaction; an empty list deletes nothing and still commits.
        db.beginTransaction();
        try {
            for (VedioDownloadInfo info : infos) {
                db.delete(TABLE, "id = ? AND playpath = ?", new String[]{info.getId(), info.getPlaypath()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        dbHelper.close();
    }

    public synchronized void closeDb() {
        // The other methods already close the helper after use; the next getReadableDatabase or
        // getWritableDatabase call reopens it.
        dbHelper.close();
    }

    private int count(String where, String... args) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The where text is joined into the SQL, while the values go as bound arguments, one per
        // question mark.
        Cursor cursor = db.rawQuery("SELECT count(*) FROM " + TABLE + " WHERE " + where, args);
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        dbHelper.close();
        return count;
    }

    /**
     * The records that match where, in the order they were saved.
     */
    private List<VedioDownloadInfo> query(String where, String... args) {
        List<VedioDownloadInfo> list = new ArrayList<VedioDownloadInfo>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // rowid gives save order because the table defines no other key.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE + " WHERE " + where + " ORDER BY rowid", args);
        while (cursor.moveToNext()) {
            list.add(readInfo(cursor));
        }
        cursor.close();
        dbHelper.close();
        return list;
    }

    private void update(ContentValues values, String id, String playPath) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // When no row matches, update changes zero rows and raises no error.
        db.update(TABLE, values, "id = ? AND playpath = ?", new String[]{id, playPath});
        dbHelper.close();
    }

    private VedioDownloadInfo readInfo(Cursor cursor) {
        // Columns are looked up by name, so their order in the table does not matter, but the
        // argument order must follow the VedioDownloadInfo constructor.
        return new VedioDownloadInfo(
                cursor.getString(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("newsAbstract")),
                cursor.getString(cursor.getColumnIndex("newsPic")),
                cursor.getString(cursor.getColumnIndex("subTitle")),
                cursor.getString(cursor.getColumnIndex("playpath")),
                cursor.getString(cursor.getColumnIndex("savepath")),
                cursor.getLong(cursor.getColumnIndex("currentposition")),
                cursor.getLong(cursor.getColumnIndex("vediolength")),
                cursor.getInt(cursor.getColumnIndex("downState")));
    }
}
