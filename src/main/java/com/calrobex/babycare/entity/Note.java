/*
 * A persisted and Serializable note with a date, text, sort id and a list of image paths, saved
 * through LitePal. getNoteImgString and setNoteImgString convert between the list and one
 * semicolon-separated string. getNoteDateMonth formats the date as year-month or month-year,
 * depending on the device language.
 */
package com.calrobex.babycare.entity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.litepal.crud.LitePalSupport;

public class Note extends LitePalSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private int sortId;
    private Date noteDate;
    private String noteDetail;
    /**
     * Starts empty so a Note made with the no-argument constructor has a list. The four-argument
     * constructor replaces it with the caller's list, which may be null.
     */
    private ArrayList<String> noteImgList = new ArrayList<>();

    public Note() {

    }

    /**
     * Stores the caller's list itself without copying it, so later changes to that list show up in
     * this note.
     */
    public Note(int sortId, Date noteDate, String noteDetail, ArrayList<String> noteImgList) {
        super();
        this.sortId = sortId;
        this.noteDate = noteDate;
        this.noteDetail = noteDetail;
        this.noteImgList = noteImgList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    /**
     * For Chinese the year comes first, followed by the 1-based month; every other language gets
     * the month first. noteDate must be set before this is called.
     */
    public String getNoteDateMonth(Context context) {
        Calendar calendar = Calendar.getInstance();
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        resources.getDisplayMetrics();
        String sortDateMonth;
        if (configuration.locale.getLanguage().equals("zh")) {
            calendar.setTime(noteDate);
            sortDateMonth = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);

        } else {
            calendar.setTime(noteDate);
            sortDateMonth = (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
        }
        return sortDateMonth;
    }

    public Date getNoteDate() {
        return noteDate;
    }

    public void setNoteDate(Date noteDate) {
        this.noteDate = noteDate;
    }

    public String getNoteDetail() {
        return noteDetail;
    }

    public void setNoteDetail(String noteDetail) {
        this.noteDetail = noteDetail;
    }

    public ArrayList<String> getNoteImgList() {
        return noteImgList;
    }

    public void setNoteImgList(ArrayList<String> noteImgList) {
        this.noteImgList = noteImgList;
    }

    /**
     * Returns null for a null list and skips null entries. The rest are joined with ";" and no
     * trailing separator, so ["a","b"] gives "a;b" and an empty list gives "".
     */
    public String getNoteImgString() {
        if (noteImgList == null) {
           return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean isRun = false;
        for (String imgPath : noteImgList) {
            if (imgPath == null) {
                continue;
            }

            if (isRun) {
                sb.append(";");
            } else {
                isRun = true;
            }
            sb.append(imgPath);
        }

        return sb.toString();
    }

    /**
     * Always replaces the list. Empty pieces from leading, doubled or trailing ';' are dropped, so
     * "a;;b;" gives ["a","b"]. A null argument throws NullPointerException.
     */
    public void setNoteImgString(String noteImgList) {
        this.noteImgList = new ArrayList<>();
        for (String imgPath : noteImgList.split(";")) {
            if (!imgPath.isEmpty()) {
                this.noteImgList.add(imgPath);
            }
        }
    }
}
