package com.calrobex.babycare.util;

import android.text.InputFilter;

/**
 * Caps an input's text at max characters (the baby's name in UserActivity); typing or pasting
 * past it keeps only what fits.
 */
public class LengthFilter extends InputFilter.LengthFilter {
    public LengthFilter(int max) {
        super(max);
    }
}
