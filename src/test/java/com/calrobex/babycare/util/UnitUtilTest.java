package com.calrobex.babycare.util;

import org.junit.Test;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** UnitUtil's factors and splits, rounded as their callers round them. */
public class UnitUtilTest {

    /** Compares by value, so 16 and 16.00 are equal. */
    private static void same(String expected, BigDecimal actual) {
        assertEquals(expected + " vs " + actual, 0, new BigDecimal(expected).compareTo(actual));
    }

    private static String format(String pattern, float value) {
        return new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.ENGLISH)).format(value);
    }

    @Test
    public void conversionsHitTheReferenceValuesAndRoundTrip() {
        // 1 kg = 2.2046226 lb; DataFragment shows pounds as 0.00, DatePoint's range as 0.0.
        same("2.2046226", UnitUtil.kgTolb(1f).setScale(7, BigDecimal.ROUND_HALF_UP));
        assertEquals("2.20", format("0.00", UnitUtil.kgTolb(1f).floatValue()));
        assertEquals("5.4", format("0.0", UnitUtil.kgTolb(2.46f).floatValue()));
        same("0.45359237", UnitUtil.lbTokg(1f));
        // A float argument counts at its decimal value: 0.1f is 0.1, not 0.100000001490116...
        same("1.6", UnitUtil.lbTooz(0.1f));

        // 16 oz = 1 lb both ways; ShareActivity truncates ounces to one decimal.
        same("16", UnitUtil.lbTooz(1f));
        same("1", UnitUtil.ozTolb(16f));
        same("0.0625", UnitUtil.ozTolb(1f));
        assertEquals("87.3", UnitUtil.lbTooz(5.46f).setScale(1, BigDecimal.ROUND_DOWN).toString());

        // lb:oz split: whole pounds and the ounces left over.
        BigDecimal[] lbOz = UnitUtil.lbTolboz(2.23f);
        same("2", lbOz[0]);
        same("3.68", lbOz[1]);
        lbOz = UnitUtil.lbTolboz(3f);
        same("3", lbOz[0]);
        same("0", lbOz[1]);
        // WheelViewSelect's lb:oz labels, index 4 = 2.23 lb.
        lbOz = UnitUtil.lbTolboz(3 * 0.01f + 2.2f);
        assertEquals("2lb:3.7oz", format("0", lbOz[0].intValue()) + "lb:" + format("0.0", lbOz[1].floatValue()) + "oz");

        // 2.54 cm = 1 in; ShareActivity truncates inches, the records list and DatePoint round them.
        same("1", UnitUtil.cmToinch(2.54f));
        assertEquals("19.6", UnitUtil.cmToinch(50f).setScale(1, BigDecimal.ROUND_DOWN).toString());
        assertEquals("19.7", format("0.0", UnitUtil.cmToinch(50f).floatValue()));

        // Round trips through the float values callers pass on.
        same("3.5", UnitUtil.lbTokg(UnitUtil.kgTolb(3.5f).floatValue()).setScale(3, BigDecimal.ROUND_HALF_UP));
        same("7.25", UnitUtil.ozTolb(UnitUtil.lbTooz(7.25f).floatValue()));
        same("50", UnitUtil.cmToinch(50f).multiply(new BigDecimal("2.54")).setScale(3, BigDecimal.ROUND_HALF_UP));
    }
}
