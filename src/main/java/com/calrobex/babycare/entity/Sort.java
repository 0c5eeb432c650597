/*
 * A persisted, Serializable record tying a user id to a date and an icon string. getSortDateMonth
 * formats that date according to the device language.
 */
package com.calrobex.babycare.entity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.litepal.crud.LitePalSupport;

public class Sort extends LitePalSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private Date sortDate;
    private String sortIcon; //头像
    private int userId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Same rule as Note.getNoteDateMonth: Chinese puts the year first and then the 1-based month,
     * and every other language puts the month first. sortDate must be set first.
     */
    public String getSortDateMonth(Context context) {
        Calendar calendar = Calendar.getInstance();
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        resources.getDisplayMetrics();

        String sortDateMonth;
        if (configuration.locale.getLanguage().equals("zh")) {
            //中文的年月
            calendar.setTime(sortDate);
            sortDateMonth = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);

        } else {
            //English年月
            calendar.setTime(sortDate);
            sortDateMonth = (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
        }
        return sortDateMonth;
    }

    public Date getSortDate() {
        return sortDate;
    }

    public void setSortDate(Date sortDate) {
        this.sortDate = sortDate;
    }

    public String getSortIcon() {
        return sortIcon;
    }

    public void setSortIcon(String sortIcon) {
        this.sortIcon = sortIcon;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


}
