/*
 * Keeps user profiles in the SQLite user_info table. Each method opens its own DBHelper, runs one
 * MessageFormat-built statement or query, and closes it. Reads go through SetInfo, which copies
 * every column into a UserInfo. insert also copies the id that SQLITE_SEQUENCE records for
 * user_info back into the passed object, so callers can use it right after saving. Name and head
 * icon text pass through quote before being embedded.
 */
package com.calrobex.babycare.dao;

import android.content.Context;
import android.database.Cursor;

import com.calrobex.babycare.dbconnect.DBHelper;
import com.calrobex.babycare.entity.UserInfo;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class UserDAOImpl implements UserDAO {
    /**
     * The birthdate is stored and parsed with this full date-time pattern, so values written by
     * insert or update read back in SetInfo.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // doubles embedded quotes so text stays inside its "..." literal
    private static String quote(String value) {
        return value == null ? null : value.replace("\"", "\"\"");
    }

    @Override
    public List queryAll(Context mContext) {
        List AllUserList = new ArrayList();
        DBHelper dbHelper=new DBHelper(mContext);
        // There is no ORDER BY, so the list follows whatever order SQLite returns.
        String sql = "select * from user_info";
        Cursor cursor = dbHelper.rawQuery(sql);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            UserInfo mUser = new UserInfo();
            SetInfo(mUser, cursor, mContext);
            AllUserList.add(mUser);
            cursor.moveToNext();
        }
        cursor.close();
        dbHelper.close();
        return AllUserList;
    }
    @Override
    public UserInfo queryById(Context mContext, int userId) {
        UserInfo mUser = null;
        DBHelper dbHelper=new DBHelper(mContext);
        String sql = MessageFormat.format("select * from user_info where user_id=\"{0}\"", String.valueOf(userId));
        Cursor cursor = dbHelper.rawQuery(sql);
        // Only the first matching row is used; with no match the method returns null.
        if (cursor.moveToFirst()) {
            mUser = new UserInfo();
            SetInfo(mUser, cursor, mContext);
        }
        cursor.close();
        dbHelper.close();
        return mUser;
    }
    @Override
    public UserInfo queryBySerial(Context mContext, int userSerial) {
        UserInfo mUser = null;
        DBHelper dbHelper=new DBHelper(mContext);
        // Looks up by serialnum instead of user_id; the same first-row and null rules as queryById
        // apply.
        String sql = MessageFormat.format("select * from user_info where serialnum=\"{0}\"", String.valueOf(userSerial));
        Cursor cursor = dbHelper.rawQuery(sql);
        if (cursor.moveToFirst()) {
            mUser = new UserInfo();
            SetInfo(mUser, cursor, mContext);
        }
        cursor.close();
        dbHelper.close();
        return mUser;
    }
    @Override
    public void update(Context mContext, UserInfo mUser) {
        DBHelper dbHelper=new DBHelper(mContext);
        // {0} is the user id for the where clause; the remaining slots follow the column order
        // written in the statement.
        String sql = MessageFormat.format("update  user_info set " +
                        "[name]=\"{1}\",[head_icon]=\"{2}\",[sex]=\"{3}\",[birthdate]=\"{4}\",[themestyle]=\"{5}\"," +
                        "[serialnum]=\"{6}\",[unittype]=\"{7}\""+
                        "where [user_id]=\"{0}\"", String.valueOf(mUser.getUser_id()), quote(mUser.getName()), quote(mUser.getHeadIcon()), mUser.getSex(),
                df.format(mUser.getBirthdate()), mUser.getThemeStyle(),String.valueOf(mUser.getSerialNum()),mUser.getUnitType());
        dbHelper.execSQL(sql);
        dbHelper.close();
    }
    @Override
    public void insert(Context mContext, UserInfo mUser) {
        DBHelper dbHelper=new DBHelper(mContext);
        // user_id is omitted so the database assigns it; the values follow the column list in
        // order, {0} for name through {6} for unittype.
        String sql = MessageFormat.format("Insert Into user_info" +
                        "([name],[head_icon],[sex],[birthdate],[themestyle],[serialnum],[unittype]) " +
                        "values (\"{0}\",\"{1}\",\"{2}\",\"{3}\",\"{4}\",\"{5}\",\"{6}\");", quote(mUser.getName()),
                quote(mUser.getHeadIcon()), mUser.getSex(), df.format(mUser.getBirthdate()), mUser.getThemeStyle(),
                String.valueOf(mUser.getSerialNum()),mUser.getUnitType());
        dbHelper.execSQL(sql);
        // read back the autoincrement id assigned to the new row
        Cursor cursor = dbHelper.rawQuery("SELECT * from SQLITE_SEQUENCE; ");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String keyname=cursor.getString(0);
            // Matching on the table name user_info picks the right counter among all autoincrement
            // tables; without a match the id is left unchanged.
            if(keyname.equals("user_info")){
                mUser.setUser_id(cursor.getInt(1));
            }
            cursor.moveToNext();
        }
        cursor.close();
        dbHelper.close();
    }

    @Override
    public void deleteAll(Context mContext) {
        DBHelper dbHelper=new DBHelper(mContext);
        // Clears every profile row; record and sort rows are not touched here.
        dbHelper.execSQL("delete from user_info");
        dbHelper.close();
    }

    @Override
    public void deleteById(Context mContext, int id) {
        DBHelper dbHelper=new DBHelper(mContext);
        String sqlcommand = MessageFormat.format("delete from user_info where user_id=\"{0}\"", String.valueOf(id));
        dbHelper.execSQL(sqlcommand);
        dbHelper.close();
    }

    /**
     * Column lookups use getColumnIndexOrThrow, so a missing column raises
     * IllegalArgumentException rather than reading a wrong index.
     */
    private void SetInfo(UserInfo mUser, Cursor cursor, Context mContext) {
        mUser.setUser_id(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
        mUser.setHeadIcon(cursor.getString(cursor.getColumnIndexOrThrow("head_icon")));
        mUser.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        mUser.setSex(cursor.getInt(cursor.getColumnIndexOrThrow("sex")));
        try {
            // An unparsable birthdate is logged and the field keeps its previous value.
            mUser.setBirthdate(df.parse(cursor.getString(cursor.getColumnIndexOrThrow("birthdate"))));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mUser.setThemeStyle(cursor.getInt(cursor.getColumnIndexOrThrow("themestyle")));
        mUser.setSerialNum(cursor.getInt(cursor.getColumnIndexOrThrow("serialnum")));
        mUser.setUnitType(cursor.getInt(cursor.getColumnIndexOrThrow("unittype")));
    }
}
