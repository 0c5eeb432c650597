/*
 * A chart point, extending the charting library's Entry, built from a DiaryRecord and its User. x
 * is the user's age in whole months at the record's dateNum, and y is a weight, height or BMI
 * value chosen by type. monthOf, yearOf and getKey label each entry with the calendar month of its
 * record. Comparator orders entries by record date, oldest first.
 */
package com.calrobex.babycare.entity;

import com.github.mikephil.charting.data.Entry;
import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class MyEntry extends Entry {
    DiaryRecord diaryRecord;
    User user;

    public DiaryRecord getDiaryRecord() {
        return diaryRecord;
    }

    public User getUser() {
        return user;
    }

    public MyEntry(DiaryRecord diaryRecord, User user, int type) {
        this.diaryRecord = diaryRecord;
        this.user = user;
        try {
            // Age comes back as {years, months, ...}, and x = years × 12 + months, so 1 year 3
            // months gives 15. The birthdate must match MyApp.defaultDF. On a ParseException the
            // trace is printed and x and y keep their defaults.
            long res[] = TimeUtils.getDistanceDate(MyApp.defaultDF.parse(user.getBirthdate()), new Date(this.diaryRecord.getDateNum()));
            this.setX((int) (res[0] * 12 + res[1]));
            // type 0 plots kg weight, 1 plots height in cm, and any other value plots BMI.
            if (type == 0) {
                this.setY(Float.valueOf(diaryRecord.getKgWeight()));
            } else if (type == 1) {
                if (diaryRecord.getCmHeight() != null) {
                    // The stored tenths are divided by 10, so y is in centimetres.
                    this.setY(Float.valueOf(diaryRecord.getCmHeight()) / 10.0f);
                }
            } else {
                float weight = Float.valueOf(diaryRecord.getKgWeight());
                float height = Float.valueOf(diaryRecord.getCmHeight()) / 10.0f;
                // A zero height gives y = 0 rather than a division by zero.
                if (height == 0) {
                    this.setY(0f);
                } else {
                    // BMI is kg / m², and height here is in cm, hence the × 10000. For example, 10
                    // kg at 75 cm gives 10 / 5625 × 10000 ≈ 17.8.
                    this.setY(weight / (height * height) * 10000f);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calendar.MONTH is zero-based, so a January record yields 0. An entry with no record yields
     * 0.
     */
    public int monthOf() {
        if (diaryRecord == null) {
            return 0;
        }
        Date date = new Date(diaryRecord.getDateNum());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd");
        return calendar.get(Calendar.MONTH);
    }

    public int yearOf() {
        if (diaryRecord == null) {
            return 0;
        }
        Date date = new Date(diaryRecord.getDateNum());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd");
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Builds "year-month" with the zero-based month, so entries from the same calendar month share
     * a key. Without a record the key is "0-0".
     */
    public String getKey() {
        return yearOf() + "-" + monthOf();
    }

    /**
     * Ascending by dateNum, the opposite order to DiaryRecord.Comparator.
     */
    public static Comparator Comparator = new Comparator<MyEntry>() {
        @Override
        public int compare(MyEntry o1, MyEntry o2) {
            if (o1.getDiaryRecord().getDateNum() < o2.getDiaryRecord().getDateNum()) {
                return -1;
            } else if (o1.getDiaryRecord().getDateNum() > o2.getDiaryRecord().getDateNum()) {
                return 1;
            } else {
                return 0;
            }
        }
    };
}
