/*
 * Declares an activity that has no layout or behaviour of its own.
 */
package com.calrobex.babycare;

import android.app.Activity;

public class ListRecordActivity extends Activity {

}
