package com.calrobex.babycare.util;

import com.calrobex.babycare.application.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/** Age in years, months and days, as the app computes it from MM-dd-yyyy dates. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    private static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM-dd-yyyy", Locale.ENGLISH);

    @Before
    public void reset() {
        MyApp.loginUser = null;
    }

    private static long[] age(String from, String to) throws ParseException {
        return TimeUtils.getDistanceDate(MyApp.defaultDF.parse(from), MyApp.defaultDF.parse(to));
    }

    private static long[] ymd(Period p) {
        return new long[]{p.getYears(), p.getMonths(), p.getDays()};
    }

    @Test
    public void distanceAcrossMonthEndsAndLeapYears() throws ParseException {
        assertArrayEquals(new long[]{0, 0, 0}, age("05-15-2023", "05-15-2023"));
        assertArrayEquals(new long[]{1, 0, 0}, age("05-15-2023", "05-15-2024"));
        // Days left over count from the from-day, or from the last day of a shorter month.
        assertArrayEquals(new long[]{0, 1, 1}, age("01-31-2023", "03-01-2023"));
        assertArrayEquals(new long[]{0, 1, 1}, age("01-31-2024", "03-01-2024"));
        assertArrayEquals(new long[]{0, 11, 30}, age("02-29-2024", "02-28-2025"));
        assertArrayEquals(new long[]{1, 0, 1}, age("02-29-2024", "03-01-2025"));
        assertArrayEquals(new long[]{3, 11, 30}, age("12-31-2020", "12-30-2024"));
        // A from-date after the to-date gives negative years (callers show nothing for age[0] < 0).
        assertTrue(age("03-02-2024", "03-01-2024")[0] < 0);

        // Each day of Dec 2023 - Mar 2024 (29 Feb included) to every 7th day after: as java.time.Period.
        LocalDate start = LocalDate.of(2023, 12, 1);
        for (int i = 0; i < 120; i++) {
            LocalDate from = start.plusDays(i);
            for (int j = 0; j < 460; j += 7) {
                LocalDate to = from.plusDays(j);
                assertArrayEquals(from + " -> " + to, ymd(Period.between(from, to)),
                        age(from.format(MDY), to.format(MDY)));
            }
        }
    }
}
