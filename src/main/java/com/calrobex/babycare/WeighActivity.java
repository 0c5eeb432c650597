/*
 * An Activity subclass with no members that adds nothing to Activity.
 */
package com.calrobex.babycare;

import android.app.Activity;

public class WeighActivity extends Activity {
}
