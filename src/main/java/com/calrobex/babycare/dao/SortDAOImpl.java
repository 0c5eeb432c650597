/*
 * Keeps sorts in the SQLite sort table, using one DBHelper per call and statements built with
 * MessageFormat. queryByUserId maps rows through SetSort, newest first. replace picks insert or
 * update by the sort's id and, after an insert, copies the new id from SQLITE_SEQUENCE into the
 * passed Sort.
 */
package com.calrobex.babycare.dao;

import android.content.Context;
import android.database.Cursor;

import com.calrobex.babycare.dbconnect.DBHelper;
import com.calrobex.babycare.entity.Sort;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SortDAOImpl implements SortDAO {
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @Override
    public List queryByUserId(Context mContext, int UserId) {
        List AllSortList = new ArrayList();
        DBHelper dbHelper=new DBHelper(mContext);
        // An empty result gives an empty list; otherwise rows come newest first by sort_date.
        String sql = MessageFormat.format("select * from sort where user_id=\"{0}\" order by datetime([sort_date]) desc ", String.valueOf(UserId));
        Cursor cursor = dbHelper.rawQuery(sql);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Sort mSort=new Sort();
            SetSort(mSort,cursor);
            AllSortList.add(mSort);
            cursor.moveToNext();
        }
        cursor.close();
        dbHelper.close();
        return AllSortList;
    }
    @Override
    public void replace(Context mContext, Sort mSort) {
        DBHelper dbHelper=new DBHelper(mContext);
        String sqlexec = "";
        // An id of 0 marks a sort never saved, so it becomes an insert that lets the database
        // assign sort_id; any other id updates that row.
        if (mSort.getId() == 0) {
            sqlexec = MessageFormat.format("insert Into sort (" + "[user_id],[sort_date],[sort_icon])" +
                            " Values(\"{0}\",\"{1}\",\"{2}\");", String.valueOf(mSort.getUserId()), df.format(mSort.getSortDate()),
                    mSort.getSortIcon());
        } else {
            // {0} is the id used in the where clause; it is listed first among the arguments even
            // though it appears last in the text.
            sqlexec = MessageFormat.format("update sort set " +
                            "[user_id]=\"{1}\",[sort_date]=\"{2}\",[sort_icon]=\"{3}\"" +
                            "where [sort_id]=\"{0}\"", String.valueOf(mSort.getId()), String.valueOf(mSort.getUserId()), df.format(mSort.getSortDate()),
                    mSort.getSortIcon());
        }
        dbHelper.execSQL(sqlexec);
        // only a new row needs its autoincrement id read back
        if (mSort.getId() == 0) {
            // Only the row named sort is taken; if none exists the id stays 0.
            Cursor cursor = dbHelper.rawQuery("SELECT * from SQLITE_SEQUENCE; ");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String keyname=cursor.getString(0);
                if(keyname.equals("sort")){
                    mSort.setId(cursor.getInt(1));
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        dbHelper.close();
    }

    private void SetSort(Sort sort,
                         Cursor cursor) {
        sort.setId(cursor.getInt(cursor.getColumnIndexOrThrow("sort_id")));
        sort.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
        try {
            // A date that does not match the df pattern is logged and left unset on the Sort.
            sort.setSortDate(df.parse(cursor.getString(cursor.getColumnIndexOrThrow("sort_date"))));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sort.setSortIcon(cursor.getString(cursor.getColumnIndexOrThrow("sort_icon")));
    }

    @Override
    public void deleteById(Context mContext, int SortId) {
        DBHelper dbHelper=new DBHelper(mContext);
        // Removes only the sort row; notes with this sort_id stay unless NoteDAO.deleteBySort is
        // also called.
        String sqlcommand = MessageFormat.format("delete from sort where sort_id=\"{0}\"", String.valueOf(SortId));
        dbHelper.execSQL(sqlcommand);
        dbHelper.close();
    }
}
