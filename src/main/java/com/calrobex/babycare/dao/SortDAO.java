/*
 * Declares per-user sort storage, where replace either inserts or updates one sort.
 */
package com.calrobex.babycare.dao;

import android.content.Context;

import com.calrobex.babycare.entity.Sort;

import java.util.List;

public interface SortDAO {
    List<Sort> queryByUserId(Context mContext, int UserId);
    void replace(Context mContext, Sort mSort);
    void deleteById(Context mContext, int SortId);
}
