/*
 * Checks that Global.refresh swaps its growth lists between two sets of tables according to
 * MyApp.loginUser's sex. Before each test the static login is cleared. The helper login sets a
 * User with the given sex and then refreshes Global. The helper row reads one month's five values
 * back through DatePoint.getRange. The test first checks the shape and ordering of every list and
 * then spot-checks rows under sex 1, 2 and 0.
 */
package com.calrobex.babycare.util;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.entity.DatePoint;
import com.calrobex.babycare.entity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The WHO tables that MyApp.onCreate loads through Global.init, switched by the baby's sex. */
@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

    @Before
    public void reset() {
        // loginUser is static, so a user set by an earlier test in the same JVM would otherwise
        // still choose the tables here.
        MyApp.loginUser = null;
    }

    private static void login(int sex) {
        User user = new User();
        user.setSex(sex);
        MyApp.loginUser = user;
        // refresh is called after loginUser is set, so the lists it builds reflect this sex.
        Global.refresh();
    }

    private static void row(List<DatePoint> list, int month, double... expected) {
        // The message carries the month so a failure names its row, and the 1e-9 tolerance means
        // the values must equal the table's decimals.
        assertArrayEquals("month " + month, expected, DatePoint.getRange(list, month).getPoint(), 1e-9);
    }

    @Test
    public void tablesFollowTheLoggedInBabysSex() {
        // Confirms Robolectric started MyApp itself, whose onCreate loaded the tables these
        // assertions read.
        assertSame(MyApp.class, RuntimeEnvironment.getApplication().getClass());
        Global.refresh(); // on the tables MyApp.onCreate read; no baby logged in: girls'
        row(Global.weightPoints, 0, 2.39, 2.79, 3.23, 3.71, 4.23);

        login(1);
        for (List<DatePoint> list : Arrays.asList(Global.weightPoints, Global.heightPoints, Global.headPoints,
                Global.bmiPoints, Global.armPoints)) {
            // 61 rows cover months 0 to 60 inclusive, one per month, with the list index equal to
            // getMonthX as the next check shows.
            assertEquals(61, list.size());
            for (int month = 0; month <= 60; month++) {
                DatePoint p = list.get(month);
                assertEquals(month, p.getMonthX());
                // The five lines must rise strictly at every month, and toString labels the
                // failing point.
                assertTrue(p.toString(), p.getLine1Point() < p.getLine2Point() && p.getLine2Point() < p.getLine3Point()
                        && p.getLine3Point() < p.getLine4Point() && p.getLine4Point() < p.getLine5Point());
            }
        }
        row(Global.weightPoints, 0, 2.46, 2.88, 3.35, 3.86, 4.42);
        // Month 60 is the last row, so this checks the end of the boys' weight table.
        row(Global.weightPoints, 60, 14.07, 16.04, 18.34, 21.02, 24.16);
        row(Global.heightPoints, 24, 81.0, 84.1, 87.1, 90.2, 93.2);
        row(Global.headPoints, 0, 31.9, 33.2, 34.5, 35.7, 37.0);
        row(Global.bmiPoints, 60, 12.9, 14.0, 15.2, 16.6, 18.3);
        // WHO has no arm table below 3 months: months 0..2 repeat month 3.
        for (int month = 0; month <= 3; month++) {
            row(Global.armPoints, month, 11.6, 12.5, 13.5, 14.5, 15.6);
        }

        // Sex 2 gives values that differ from the sex 1 rows above, for example a birth length of
        // 49.1 cm at the middle line.
        login(2);
        row(Global.weightPoints, 24, 9.04, 10.16, 11.48, 13.02, 14.85);
        row(Global.heightPoints, 0, 45.4, 47.3, 49.1, 51.0, 52.9);
        row(Global.headPoints, 60, 47.1, 48.5, 49.9, 51.3, 52.8);
        row(Global.armPoints, 0, 11.1, 12.0, 13.0, 14.2, 15.4);
        login(0); // anything but 1 is a girl
        row(Global.bmiPoints, 0, 11.1, 12.2, 13.3, 14.6, 16.1);
    }
}
