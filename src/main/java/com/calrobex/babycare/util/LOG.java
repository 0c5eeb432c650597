/*
 * Static wrappers pass tag and message straight to android.util.Log at info, warning, error and
 * debug level. e and i are second names for logE and logI, and none of them formats or filters.
 */
package com.calrobex.babycare.util;

import android.util.Log;

/**
 * Short names for android.util.Log.
 */
public class LOG {
    public static void logI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logW(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
