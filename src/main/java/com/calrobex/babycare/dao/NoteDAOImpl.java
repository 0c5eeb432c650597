/*
 * Stores notes in the SQLite note table. Each method builds its statement with MessageFormat and
 * runs it through a DBHelper that it opens and closes itself. Writes pass the free-text fields
 * through quote, and insert then reads the new id from SQLITE_SEQUENCE into the passed Note. Reads
 * map each cursor row back through SetNote. Dates go in and out as text in the df pattern, which
 * SQLite's datetime() can parse for ordering.
 */
package com.calrobex.babycare.dao;

import android.content.Context;
import android.database.Cursor;

import com.calrobex.babycare.dbconnect.DBHelper;
import com.calrobex.babycare.entity.Note;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NoteDAOImpl implements NoteDAO {
    /**
     * Used both by the writes and by SetNote, so stored dates parse back with the same pattern; a
     * mismatch would make SetNote log the error and leave the date unset.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // doubles embedded quotes so text stays inside its "..." literal
    private static String quote(String value) {
        return value == null ? null : value.replace("\"", "\"\"");
    }

    @Override
    public void update(Context mContext, Note note) {
        DBHelper dbHelper=new DBHelper(mContext);
        // Arguments go in as strings because MessageFormat would group a number: an id of 1234
        // passed as an int becomes 1,234 in an English locale. A null detail passes through quote
        // unchanged and is written as the text null.
        String sql = MessageFormat.format("update note set [sort_id]=\"{1}\",[note_date]=\"{2}\",[note_detail]=\"{3}\",[note_imglist]=\"{4}\"" +
                        "where [note_id]=\"{0}\"", String.valueOf(note.getId()), String.valueOf(note.getSortId()), df.format(note.getNoteDate()),quote(note.getNoteDetail()),
                quote(note.getNoteImgString()));
        dbHelper.execSQL(sql);
        dbHelper.close();
    }

    @Override
    public void insert(Context mContext, Note note) {
        DBHelper dbHelper=new DBHelper(mContext);
        // note_id is left out so the database assigns it.
        String sqlexec = MessageFormat.format("Insert Into note" +
                        " ([sort_id],[note_date],[note_detail],[note_imglist])" +
                        " Values(\"{0}\",\"{1}\",\"{2}\",\"{3}\");", String.valueOf(note.getSortId()), df.format(note.getNoteDate()),
                quote(note.getNoteDetail()),quote(note.getNoteImgString()));
        dbHelper.execSQL(sqlexec);
        // read back the autoincrement id assigned to the new row
        Cursor cursor = dbHelper.rawQuery("SELECT * from SQLITE_SEQUENCE; ");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String keyname=cursor.getString(0);
            // SQLITE_SEQUENCE keeps one row per autoincrement table holding its highest issued id;
            // if no row is named note, the Note keeps its old id.
            if(keyname.equals("note")){
                note.setId(cursor.getInt(1));
            }
            cursor.moveToNext();
        }
        cursor.close();
        dbHelper.close();
    }
    private void SetNote(Note note,
                                Cursor cursor) {
        note.setId(cursor.getInt(cursor.getColumnIndexOrThrow("note_id")));
        note.setSortId(cursor.getInt(cursor.getColumnIndexOrThrow("sort_id")));
        try {
            // On a ParseException the trace is printed and the note keeps whatever date it already
            // had.
            note.setNoteDate(df.parse(cursor.getString(cursor.getColumnIndexOrThrow("note_date"))));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        note.setNoteDetail(cursor.getString(cursor.getColumnIndexOrThrow("note_detail")));
        note.setNoteImgString(cursor.getString(cursor.getColumnIndexOrThrow("note_imglist")));
    }

    @Override
    public void deleteById(Context mContext, int id) {
        DBHelper dbHelper=new DBHelper(mContext);
        String sql = MessageFormat.format("delete from note where note_id=\"{0}\"", String.valueOf(id));
        dbHelper.execSQL(sql);
        dbHelper.close();
    }

    @Override
    public void deleteBySort(Context mContext, int SortId) {
        DBHelper dbHelper=new DBHelper(mContext);
        String sql = MessageFormat.format("delete from note where sort_id=\"{0}\"", String.valueOf(SortId));
        dbHelper.execSQL(sql);
        dbHelper.close();
    }

    @Override
    public List queryBySortId(Context mContext, int SortId) {
        List AllNoteList = new ArrayList();
        DBHelper dbHelper=new DBHelper(mContext);
        // Rows come newest first. An empty result leaves the cursor after last at once, so the
        // list comes back empty rather than null.
        String sql = MessageFormat.format("select * from note where  sort_id=\"{0}\" order by datetime([note_date]) desc ", String.valueOf(SortId));
        Cursor cursor = dbHelper.rawQuery(sql);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Note mNote=new Note();
            SetNote(mNote,cursor);
            AllNoteList.add(mNote);
            cursor.moveToNext();
        }
        cursor.close();
        dbHelper.close();
        return AllNoteList;
    }
}
