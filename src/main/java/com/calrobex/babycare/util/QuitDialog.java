package com.calrobex.babycare.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.calrobex.babycare.R;
import com.util.Page.PageViews;

public class QuitDialog {
    /**
     * Asks whether to quit; confirming finishes the registered pages and the given activity.
     */
    public static void Exit(final Activity activity) {
        new AlertDialog.Builder(activity).setMessage(R.string.sure_exit)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    PageViews.getInstance().exit();
                    activity.finish();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
