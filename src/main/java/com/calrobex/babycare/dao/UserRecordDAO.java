/*
 * Declares storage of dated measurement records per user: two per-user list queries, a lookup by
 * date, three saving methods that return a boolean, and deletion of one record or all of them.
 */
package com.calrobex.babycare.dao;

import android.content.Context;

import com.calrobex.babycare.entity.UserRecord;

import java.util.Date;
import java.util.List;

public interface UserRecordDAO {
    List<UserRecord> queryAll(Context mContext);
    List<UserRecord> queryByUserId(Context mContext, int userId);
    List<UserRecord> queryCurveByUserId(Context mContext, int userId);
    UserRecord queryByDate(Context mContext, Date date, int userId);
    boolean update(Context mContext, UserRecord record);
    boolean insert(Context mContext, UserRecord record);
    boolean replace(Context mContext, UserRecord record);
    void deleteAll(Context mContext);
    void deleteById(Context mContext,int id);
}
