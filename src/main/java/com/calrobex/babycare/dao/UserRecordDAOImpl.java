/*
 * Persists records in the SQLite UserRecord table: height, head width and several weight columns
 * per user and day. Every method opens its own DBHelper and closes it before returning. The list
 * and date queries map rows through SetInfo, which turns the numeric columns into BigDecimal
 * values. Dates are written with a day-only pattern, so record_date holds no time and queryByDate
 * matches on the calendar day alone. update and insert report a constraint failure as false, while
 * replace returns true whenever it finishes.
 */
package com.calrobex.babycare.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import com.calrobex.babycare.dbconnect.DBHelper;
import com.calrobex.babycare.entity.UserRecord;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserRecordDAOImpl implements UserRecordDAO {
    /**
     * Day precision only: two Date values on the same day format to the same yyyy-MM-dd text,
     * which lets queryByDate find a record whatever the time of the passed Date.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    @Override
    public List queryAll(Context mContext) {
        List AllRecordList = new ArrayList();
        DBHelper dbHelper=new DBHelper(mContext);
        // There is no ORDER BY and no user filter, so this returns every user's records in the
        // order SQLite returns them.
        String sql = "select * from UserRecord ";
        Cursor cursor = dbHelper.rawQuery(sql);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            UserRecord record = new UserRecord();
            SetInfo(record, cursor, mContext);
            AllRecordList.add(record);
            cursor.moveToNext();
        }
        cursor.close();
        dbHelper.close();
        return AllRecordList;
    }
    @Override
    public List<UserRecord> queryByUserId(Context mContext, int userId) {
        List<UserRecord> UserRecordList = new ArrayList();
        DBHelper dbHelper=new DBHelper(mContext);
        // datetime() turns the yyyy-MM-dd text into midnight of that day, so the list runs from
        // the latest day back to the earliest.
        String sql = MessageFormat.format("select * from UserRecord where  user_id=\"{0}\" " +
                " order by datetime([record_date]) desc  ", String.valueOf(userId));
        Cursor cursor = dbHelper.rawQuery(sql);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            UserRecord record = new UserRecord();
            SetInfo(record, cursor, mContext);
            UserRecordList.add(record);
            cursor.moveToNext();
        }
        cursor.close();
        dbHelper.close();
        return UserRecordList;
    }
    @Override
    public List<UserRecord> queryCurveByUserId(Context mContext, int userId) {
        List<UserRecord> UserRecordList = new ArrayList();
        DBHelper dbHelper=new DBHelper(mContext);
        // This is the same query as queryByUserId but ascending, so the earliest record comes
        // first.
        String sql = MessageFormat.format("select * from UserRecord where  user_id=\"{0}\" " +
                " order by datetime([record_date]) asc  ", String.valueOf(userId));
        Cursor cursor = dbHelper.rawQuery(sql);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            UserRecord record = new UserRecord();
            SetInfo(record, cursor, mContext);
            UserRecordList.add(record);
            cursor.moveToNext();
        }
        cursor.close();
        dbHelper.close();
        return UserRecordList;
    }
    @Override
    public UserRecord queryByDate(Context mContext, Date date, int userId) {
        UserRecord record = null;
        try {
            DBHelper dbHelper=new DBHelper(mContext);
            // Matches record_date as text against the formatted day; if several rows match, the
            // loop keeps the last one read.
            String sql = MessageFormat.format("select * from UserRecord where  user_id=\"{0}\" and record_date=\"{1}\"   "
                    , String.valueOf(userId), df.format(date));
            Cursor cursor = dbHelper.rawQuery(sql);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                record = new UserRecord();
                SetInfo(record, cursor, mContext);
                cursor.moveToNext();
            }
            cursor.close();
            dbHelper.close();
            return record;
        } catch (Exception e) {
            return null;
        }
    }
    @Override
    public boolean update(Context mContext, UserRecord record) {
        DBHelper dbHelper=new DBHelper(mContext);
        try {
            // {0} is record_id for the where clause, and {1} to {9} follow the column order.
            // Numbers go in as strings so MessageFormat adds no grouping separators: an id of 1000
            // stays 1000 rather than 1,000.
            String sql = MessageFormat.format("update UserRecord set " +
                            "[user_id]=\"{1}\",[record_date]=\"{2}\",[cmheight]=\"{3}\",[kgweight]=\"{4}\",[lbweight]=\"{5}\"," +
                            "[ozweight]=\"{6}\",[lbozlbweight]=\"{7}\",[lbozozweight]=\"{8}\",[headwid]=\"{9}\"" +
                            "where [record_id]=\"{0}\"", String.valueOf(record.getId()), String.valueOf(record.getUserId()),
                    df.format(record.getDate()), String.valueOf(record.getCmHeight()), String.valueOf(record.getKgWeight()),
                    String.valueOf(record.getLbWeight()), String.valueOf(record.getOzweight()), String.valueOf(record.getLbozlbweight()),
                    String.valueOf(record.getLbozozweight()), String.valueOf(record.getHeadWid()));
            dbHelper.execSQL(sql);
            dbHelper.close();
            return true;
        } catch (SQLiteConstraintException e) {
            dbHelper.close();
            return false;
        }
    }
    @Override
    public boolean insert(Context mContext, UserRecord record) {
        DBHelper dbHelper=new DBHelper(mContext);
        try {
            // record_id is omitted so the database assigns it; unlike the other DAOs' insert
            // methods, this one does not read the new id back into the record.
            String sql = MessageFormat.format("Insert Into UserRecord" +
                            " ([user_id],[record_date],[cmheight],[kgweight],[lbweight]," +
                            "[ozweight],[lbozlbweight],[lbozozweight],[headwid])" +
                            " Values(\"{0}\",\"{1}\",\"{2}\",\"{3}\",\"{4}\"," +
                            "\"{5}\",\"{6}\",\"{7}\",\"{8}\");", String.valueOf(record.getUserId()), df.format(record.getDate()),
                    String.valueOf(record.getCmHeight()), String.valueOf(record.getKgWeight()), String.valueOf(record.getLbWeight()),
                    String.valueOf(record.getOzweight()), String.valueOf(record.getLbozlbweight()), String.valueOf(record.getLbozozweight()),
                    String.valueOf(record.getHeadWid()));
            dbHelper.execSQL(sql);
            dbHelper.close();
            return true;
        } catch (SQLiteConstraintException e) {
            dbHelper.close();
            return false;
        }
    }
    @Override
    public boolean replace(Context mContext, UserRecord record) {
        DBHelper dbHelper=new DBHelper(mContext);
        // REPLACE INTO behaves like INSERT, except that when the new row conflicts with a UNIQUE
        // or PRIMARY KEY constraint, SQLite first deletes the conflicting row; record_id is not
        // supplied, so the new row gets a fresh one.
        String sql = MessageFormat.format("Replace Into UserRecord" +
                        " ([user_id],[record_date],[cmheight],[kgweight],[lbweight]," +
                        "[ozweight],[lbozlbweight],[lbozozweight],[headwid])" +
                        " Values(\"{0}\",\"{1}\",\"{2}\",\"{3}\",\"{4}\"," +
                        "\"{5}\",\"{6}\",\"{7}\",\"{8}\");", String.valueOf(record.getUserId()), df.format(record.getDate()),
                String.valueOf(record.getCmHeight()), String.valueOf(record.getKgWeight()), String.valueOf(record.getLbWeight()),
                String.valueOf(record.getOzweight()), String.valueOf(record.getLbozlbweight()), String.valueOf(record.getLbozozweight()),
                String.valueOf(record.getHeadWid()));
        dbHelper.execSQL(sql);
        dbHelper.close();
        // There is no exception handling, so true is the only value returned; a failure propagates
        // as an exception.
        return true;
    }
    @Override
    public void deleteAll(Context mContext) {
        DBHelper dbHelper=new DBHelper(mContext);
        // Removes the records of every user at once.
        dbHelper.execSQL("DELETE FROM UserRecord ");
        dbHelper.close();
    }

    @Override
    public void deleteById(Context mContext, int id) {
        DBHelper dbHelper=new DBHelper(mContext);
        String sqlcommand = MessageFormat.format("delete from UserRecord where record_id=\"{0}\"", String.valueOf(id));
        dbHelper.execSQL(sqlcommand);
        dbHelper.close();
    }

    private void SetInfo(UserRecord record, Cursor cursor, Context mContext) {
        // Reads every column by name, so the mapping does not depend on the column order of select
        // *.
        record.setId(cursor.getInt(cursor.getColumnIndexOrThrow("record_id")));
        record.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
        try {
            // A record_date that does not match the yyyy-MM-dd pattern is logged and the date
            // stays unset.
            record.setDate(df.parse(cursor.getString(cursor.getColumnIndexOrThrow("record_date"))));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // BigDecimal.valueOf keeps the stored double's shortest text: a stored 72.3 reads back as 72.3.
        record.setCmHeight(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("cmheight"))));
        record.setKgWeight(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("kgweight"))));
        record.setLbWeight(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("lbweight"))));
        record.setOzweight(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("ozweight"))));
        record.setLbozlbweight(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("lbozlbweight"))));
        record.setLbozozweight(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("lbozozweight"))));
        record.setHeadWid(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("headwid"))));
    }
}
