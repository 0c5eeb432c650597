package com.calrobex.babycare.util;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    /**
     * Whole years, months and days from one date to a later one, by the calendar (the time of day
     * is ignored). Days left over are counted in the month before to's month, from from's day of
     * the month or, when that month is shorter, from its last day: 01-31 to 03-01 is 1 month 1 day.
     * When from is after to, years comes out negative (callers check age[0] >= 0).
     */
    public static long[] getDistanceDate(Date from, Date to) {
        Calendar a = Calendar.getInstance();
        a.setTime(from);
        Calendar b = Calendar.getInstance();
        b.setTime(to);
        int fromDay = a.get(Calendar.DAY_OF_MONTH);
        int toDay = b.get(Calendar.DAY_OF_MONTH);
        long months = (b.get(Calendar.YEAR) - a.get(Calendar.YEAR)) * 12L + b.get(Calendar.MONTH) - a.get(Calendar.MONTH);
        long days = toDay - fromDay;
        if (days < 0) {
            months--;
            b.set(Calendar.DAY_OF_MONTH, 1);
            b.add(Calendar.MONTH, -1);
            int prevMonthDays = b.getActualMaximum(Calendar.DAY_OF_MONTH);
            days = prevMonthDays - Math.min(fromDay, prevMonthDays) + toDay;
        }
        long years = months >= 0 ? months / 12 : (months - 11) / 12;
        return new long[]{years, months - years * 12, days};
    }
}
