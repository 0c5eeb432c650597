package com.calrobex.babycare.util;

import android.content.Context;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.entity.DatePoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide state: the picture directory and the WHO growth reference tables (assets/who, months
 * 0 to 60, five values from -2 SD to +2 SD) for the logged-in baby's sex.
 */
public class Global {
    /** Head icons and the background picture live here; ends with '/'. */
    public static String BASE_PATH;
    public static List<DatePoint> weightPoints; // kg
    public static List<DatePoint> heightPoints; // cm
    public static List<DatePoint> headPoints;   // cm
    public static List<DatePoint> bmiPoints;    // kg/m2
    public static List<DatePoint> armPoints;    // cm

    private static final String[] TABLES = {"wfa", "lhfa", "hcfa", "bmifa", "acfa"};
    private static final Map<String, double[][]> tables = new HashMap<>();

    /**
     * Reads every table once and fills the lists for the current user (girls' tables while no
     * user is logged in).
     */
    public static void init(Context context) {
        BASE_PATH = context.getFilesDir().getPath() + "/img/";
        for (String table : TABLES) {
            for (String sex : new String[]{"_boys", "_girls"}) {
                tables.put(table + sex, read(context, "who/" + table + sex + ".csv"));
            }
        }
        refresh();
    }

    /**
     * Switches the lists to MyApp.loginUser's sex: 1 is a boy, anything else (or no user) a girl.
     */
    public static void refresh() {
        String sex = MyApp.loginUser != null && MyApp.loginUser.getSex() == 1 ? "_boys" : "_girls";
        weightPoints = DatePoint.sort(tables.get("wfa" + sex));
        heightPoints = DatePoint.sort(tables.get("lhfa" + sex));
        headPoints = DatePoint.sort(tables.get("hcfa" + sex));
        bmiPoints = DatePoint.sort(tables.get("bmifa" + sex));
        armPoints = DatePoint.sort(tables.get("acfa" + sex));
    }

    /**
     * One row per month from month 0 (row index = month). A table that starts later (arm
     * circumference starts at month 3) repeats its first row for the months before it.
     */
    private static double[][] read(Context context, String file) {
        List<double[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(file), "UTF-8"))) {
            in.readLine(); // month,sd2neg,sd1neg,median,sd1pos,sd2pos
            String line;
            while ((line = in.readLine()) != null) {
                String[] cols = line.split(",");
                int month = Integer.parseInt(cols[0]);
                double[] row = new double[5];
                for (int i = 0; i < 5; i++) {
                    row[i] = Double.parseDouble(cols[i + 1]);
                }
                while (rows.size() <= month) {
                    rows.add(row);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read asset " + file, e);
        }
        return rows.toArray(new double[0][]);
    }
}
