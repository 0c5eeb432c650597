/* Stand-in for the vendor utility library's com.util.ActionBar.OnBackAction, not served by any
   registry here: a zdyActionBar action that closes the activity. */
package com.util.ActionBar;

import android.app.Activity;
import android.view.View;

public class OnBackAction extends zdyActionBar.AbstractAction {
    private final Activity activity;

    public OnBackAction(Activity activity, int drawable, int text) {
        super(drawable, text);
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
