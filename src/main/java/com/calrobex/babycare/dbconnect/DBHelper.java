package com.calrobex.babycare.dbconnect;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The legacy database of the DAOs (users, sorts, notes, per-day records), a file of its own apart
 * from LitePal's. The database opens on the first query, not in the constructor.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "babycare_legacy.db";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLITE_SEQUENCE, which the DAOs read the new ids from.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_info (user_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, head_icon TEXT, sex INTEGER, birthdate TEXT, themestyle INTEGER, serialnum INTEGER, unittype INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS sort (sort_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, sort_date TEXT, sort_icon TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS note (note_id INTEGER PRIMARY KEY AUTOINCREMENT, sort_id INTEGER, note_date TEXT, note_detail TEXT, note_imglist TEXT)");
        // One record per user and day: Replace Into replaces it, Insert Into fails on it.
        db.execSQL("CREATE TABLE IF NOT EXISTS UserRecord (record_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, record_date TEXT, cmheight REAL, kgweight REAL, lbweight REAL, ozweight REAL, lbozlbweight REAL, lbozozweight REAL, headwid REAL, UNIQUE(user_id, record_date))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    public Cursor rawQuery(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }

    /**
     * Lets SQLiteConstraintException through: UserRecordDAOImpl catches it.
     */
    public void execSQL(String sql) {
        getWritableDatabase().execSQL(sql);
    }
}
