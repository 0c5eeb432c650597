package com.calrobex.babycare.util;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Weight and length conversions with the exact factors 1 lb = 0.45359237 kg = 16 oz and
 * 1 in = 2.54 cm. A float argument is taken at its decimal value (2.2f is 2.2). Results are not
 * rounded to a display scale: callers set their own.
 */
public class UnitUtil {
    private static final BigDecimal KG_PER_LB = new BigDecimal("0.45359237");
    private static final BigDecimal OZ_PER_LB = new BigDecimal(16);
    private static final BigDecimal CM_PER_INCH = new BigDecimal("2.54");

    private static BigDecimal of(float value) {
        return new BigDecimal(String.valueOf(value));
    }

    public static BigDecimal kgTolb(float kg) {
        return of(kg).divide(KG_PER_LB, MathContext.DECIMAL64);
    }

    public static BigDecimal lbTokg(float lb) {
        return of(lb).multiply(KG_PER_LB);
    }

    public static BigDecimal lbTooz(float lb) {
        return of(lb).multiply(OZ_PER_LB);
    }

    public static BigDecimal ozTolb(float oz) {
        return of(oz).divide(OZ_PER_LB); // exact: a division by 16 always terminates
    }

    /**
     * [0] = whole pounds, [1] = the ounces left over: 2.2 lb gives 2 and 3.2.
     */
    public static BigDecimal[] lbTolboz(float lb) {
        BigDecimal whole = of(lb).setScale(0, BigDecimal.ROUND_DOWN);
        return new BigDecimal[]{whole, of(lb).subtract(whole).multiply(OZ_PER_LB)};
    }

    public static BigDecimal cmToinch(float cm) {
        return of(cm).divide(CM_PER_INCH, MathContext.DECIMAL64);
    }
}
