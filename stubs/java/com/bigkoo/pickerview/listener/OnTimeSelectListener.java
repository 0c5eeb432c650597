/* Stand-in for Android-PickerView's (com.bigkoo.pickerview) date listener, not served by any
   registry here. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    /** Called with the chosen date when the picker is confirmed; v is the confirm view. */
    void onTimeSelect(Date date, View v);
}
