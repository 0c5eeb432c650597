/* Stand-in for the vendor utility library's com.util.Calendar.DateDistance, not served by any
   registry here: the calendar distance between two dates in years, months and days. */
package com.util.Calendar;

import java.util.Calendar;
import java.util.Date;

public class DateDistance {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Returns {years, months, days} between the days of the two dates, whichever order they come in
     * (the app passes now first, then the birthdate): whole years, then whole months, then the
     * days left. A month step from a day its month lacks ends on that month's last day, so
     * 2023-01-31 to 2024-03-01 is 1 year, 1 month (to 2024-02-29) and 1 day.
     */
    public static long[] getDistanceDate(Date one, Date two) {
        Calendar from = day(one.before(two) ? one : two);
        Calendar to = day(one.before(two) ? two : one);
        int years = to.get(Calendar.YEAR) - from.get(Calendar.YEAR);
        int months = to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        if (to.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        if (months < 0) {
            years--;
            months += 12;
        }
        Calendar anchor = (Calendar) from.clone();
        anchor.add(Calendar.MONTH, years * 12 + months);
        long days = Math.round((to.getTimeInMillis() - anchor.getTimeInMillis()) / (double) DAY_MILLIS);
        return new long[]{years, months, days};
    }

    /** The date's day at midnight. */
    private static Calendar day(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
