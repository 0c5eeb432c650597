/*
 * Declares note storage keyed by note id and sort id; each call takes the Context used to open the
 * database.
 */
package com.calrobex.babycare.dao;

import android.content.Context;

import com.calrobex.babycare.entity.Note;

import java.util.List;

public interface NoteDAO {
    void update(Context mContext, Note note);
    void insert(Context mContext, Note note);
    void deleteById(Context mContext,int id);
    void deleteBySort(Context mContext,int SortId);
    List<Note> queryBySortId(Context mContext,int SortId);
}
