/*
 * Holds one row of a growth reference table: a month position and five curve values, where
 * line1Point and line5Point serve as the low and high bounds. sort turns each row of a 2-D array
 * into a DatePoint whose monthX is that row's index. getRange(list, pos) then finds the row for a
 * month by linear search. The instance getRange formats the low-high pair as text in the unit
 * system of MyApp.loginUser, which must be set before that call.
 */
package com.calrobex.babycare.entity;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.util.UnitUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DatePoint {
    /**
     * Set by sort to the row's index in the source array, and matched by getRange(list, pos).
     */
    int monthX;
    double point[];
    double line1Point;
    double line2Point;
    double line3Point;
    double line4Point;
    double line5Point;

    /**
     * The array needs at least five elements or an ArrayIndexOutOfBoundsException is thrown. The
     * array is kept by reference, while the five line values are copied out, so later
     * setLineNPoint calls do not change what getPoint returns.
     */
    public DatePoint(int monthX, double point[]) {
        this.monthX = monthX;
        this.point = point;
        this.line1Point = point[0];
        this.line2Point = point[1];
        this.line3Point = point[2];
        this.line4Point = point[3];
        this.line5Point = point[4];
    }

    /**
     * Keeps the input order and does no sorting, so row i becomes month i; a 25-row table yields
     * months 0 to 24.
     */
    public static List<DatePoint> sort(double[][] point) {
        List<DatePoint> list = new ArrayList<>();
        for (int i = 0; i < point.length; i++) {
            list.add(new DatePoint(i, point[i]));
        }
        return list;
    }

    /**
     * Returns the first entry whose monthX equals pos, or null when none does, so callers must
     * handle null for a month past the end of the table.
     */
    public static DatePoint getRange(List<DatePoint> list, int pos) {
        for (DatePoint point : list) {
            if (point.monthX == pos) {
                return point;
            }
        }
        return null;
    }

    public DatePoint() {

    }

    public int getMonthX() {
        return monthX;
    }

    public void setMonthX(int monthX) {
        this.monthX = monthX;
    }

    public double getLine1Point() {
        return line1Point;
    }

    public void setLine1Point(double line1Point) {
        this.line1Point = line1Point;
    }

    public double getLine2Point() {
        return line2Point;
    }

    public void setLine2Point(double line2Point) {
        this.line2Point = line2Point;
    }

    public double getLine3Point() {
        return line3Point;
    }

    public void setLine3Point(double line3Point) {
        this.line3Point = line3Point;
    }

    public double getLine4Point() {
        return line4Point;
    }

    public void setLine4Point(double line4Point) {
        this.line4Point = line4Point;
    }

    public double getLine5Point() {
        return line5Point;
    }

    public void setLine5Point(double line5Point) {
        this.line5Point = line5Point;
    }

    public double[] getPoint() {
        return point;
    }

    public void setPoint(double[] point) {
        this.point = point;
    }

    @Override
    public String toString() {
        return "DatePoint{" +
                "monthX=" + monthX +
                ", line1Point=" + line1Point +
                ", line2Point=" + line2Point +
                ", line3Point=" + line3Point +
                ", line4Point=" + line4Point +
                ", line5Point=" + line5Point +
                '}';
    }

    /**
     * Weight bounds are read as kg and length bounds as cm. Weight uses unit type 0 for raw kg, 1
     * for pounds, and 2 or 3 for ounces. Length is shown in cm for type 0 and in inches for any
     * other type.
     */
    public String getRange(boolean isWeight) {
        double low = line1Point;
        double high = line5Point;

        //保证显示位数一致
        DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));

        if (isWeight) {
            //公斤转磅
            switch (MyApp.loginUser.getUnitType()) {
                case 0:
                    // This branch prints the raw doubles without df, so it can show more or fewer
                    // digits than the other branches, e.g. 3.3 beside 12.35.
                    return "[" + low + "-" + high + "]"; //公斤
                case 1:
                    double z = UnitUtil.kgTolb((float) low).doubleValue();
                    double g = UnitUtil.kgTolb((float) high).doubleValue();
                    return "[" + df.format(z) + "-" + df.format(g) + "]"; //磅
                case 2:
                // Types 2 and 3 share the ounce path: kg goes to lb first, then lb goes to oz.
                case 3:
                    z = UnitUtil.lbTooz(UnitUtil.kgTolb((float) low).floatValue()).doubleValue();
                    g = UnitUtil.lbTooz(UnitUtil.kgTolb((float) high).floatValue()).doubleValue();
                    return "[" + df.format(z) + "-" + df.format(g) + "]"; //盎司
            }
        } else {
            if (MyApp.loginUser.getUnitType() == 0) {
                return "[" + df.format(low) + "-" + df.format(high) + "]"; //cm
            } else {
                double z = UnitUtil.cmToinch((float) low).doubleValue();
                double g = UnitUtil.cmToinch((float) high).doubleValue();
                return "[" + df.format(z) + "-" + df.format(g) + "]";//in
            }
        }

        // Reached only for a weight whose unit type is outside 0 to 3, and prints the values
        // unformatted.
        return "[" + low + "-" + high + "]";
    }

    /**
     * Same bracket format with unconverted values, independent of the logged-in user's units.
     */
    public String getRange() {
        double low = line1Point;
        double high = line5Point;
        return "[" + low + "-" + high + "]";
    }
}
