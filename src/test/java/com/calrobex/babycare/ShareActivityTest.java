/*
 * Starts the app with one saved baby so it logs that baby in, then opens ShareActivity with
 * measurement extras. It checks the share sentence and the half-round gauge's fields against them.
 * The age in the sentence comes from the saved birth date, the numbers from the extras.
 */
package com.calrobex.babycare;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.relative.HalfRoundProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ShareActivity for the baby the app logged in at its start. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Before
    public void setUp() {
        // MyApp's statics outlive each test; clearing them keeps another test's logged-in user or
        // unit choice from reaching this start.
        MyApp.loginUser = null;
        MyApp.isUnitKg = false;
    }

    @Test
    public void shareTextAndGaugeShowTheMeasurements() throws Exception {
        Application app = AppHost.app();
        // the location grant the home screen asks for, as given on an earlier start
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.MONTH, -20);
        // Twenty months and ten days back, so the expected age of 20 months is not on a month
        // boundary.
        birth.add(Calendar.DAY_OF_MONTH, -10);
        User baby = new User();
        baby.setUser_id(3);
        baby.setName("Mia");
        baby.setBirthdate(MyApp.defaultDF.format(birth.getTime()));
        baby.save();
        // FirstStart false and SystemUserid 3 make the start log in the baby saved above, so the
        // launch below ends on TabActivity.
        app.getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putBoolean("FirstStart", false).putInt("SystemUserid", 3).commit();
        assertEquals(TabActivity.class, AppHost.launch().getClass());

        Activity share = AppHost.follow(new Intent(app, ShareActivity.class)
                .putExtra("height", 83.5f).putExtra("headWid", 48.0f)
                .putExtra("kgWeight", 11.5f).putExtra("lbWeight", 25.35f));

        assertEquals("Mia's growth: age 20 months, weight 11.5kg, height 83.5cm, head circumference 48.0cm.",
                ((TextView) share.findViewById(R.id.shareText)).getText().toString());
        HalfRoundProgressBar gauge = (HalfRoundProgressBar) share.findViewById(R.id.roundProgressBar);
        // The gauge holds the weight in grams: 11.5 kg from kgWeight becomes 11500.
        assertEquals(11500f, (float) ReflectionHelpers.getField(gauge, "progress"), 0.01f);
        assertEquals("11.5", ReflectionHelpers.getField(gauge, "weightText"));
    }
}
