/*
 * Declares storage of user profiles: lookups by id or by serial number that each return a single
 * UserInfo, plus listing, updating, inserting and deleting one or all.
 */
package com.calrobex.babycare.dao;

import android.content.Context;

import com.calrobex.babycare.entity.UserInfo;

import java.util.List;

public interface UserDAO {
    List<UserInfo> queryAll(Context mContext);
    UserInfo queryById(Context mContext,int userId);
    UserInfo queryBySerial(Context mContext,int userSerial);
    void update(Context mContext, UserInfo mUser);
    void insert(Context mContext, UserInfo mUser);
    void deleteAll(Context mContext);
    void deleteById(Context mContext,int id);
}
