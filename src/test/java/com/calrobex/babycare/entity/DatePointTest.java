package com.calrobex.babycare.entity;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.util.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The normal-range text of a WHO row, looked up by age in months, in the logged-in baby's unit. */
@RunWith(RobolectricTestRunner.class)
public class DatePointTest {

    @Before
    public void reset() {
        MyApp.loginUser = null;
        MyApp.isUnitKg = false;
    }

    @After
    public void clearUnitKg() {
        MyApp.isUnitKg = false;
    }

    @Test
    public void rangeTextInEachUnitType() {
        User boy = new User();
        boy.setSex(1);
        MyApp.loginUser = boy;
        Global.refresh();
        DatePoint weight = DatePoint.getRange(Global.weightPoints, 0);
        DatePoint height = DatePoint.getRange(Global.heightPoints, 24);
        assertEquals("[13.8-18.9]", DatePoint.getRange(Global.bmiPoints, 24).getRange());
        assertNull(DatePoint.getRange(Global.weightPoints, 61)); // past the tables' 60 months

        String[] weightText = {"[2.46-4.42]", "[5.4-9.7]", "[86.8-155.9]", "[86.8-155.9]"};
        String[] lengthText = {"[81.0-93.2]", "[31.9-36.7]", "[31.9-36.7]", "[31.9-36.7]"};
        for (int unit = 0; unit <= 3; unit++) {
            boy.setUnitType(unit);
            assertEquals("unit " + unit, weightText[unit], weight.getRange(true));
            assertEquals("unit " + unit, lengthText[unit], height.getRange(false));
        }
        // MyApp.isUnitKg forces kilograms and centimetres whatever the stored unit.
        MyApp.isUnitKg = true;
        assertEquals("[2.46-4.42]", weight.getRange(true));
        assertEquals("[81.0-93.2]", height.getRange(false));
    }
}
