package com.calrobex.babycare.relative;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A settings-row TextView whose icons come from its compound drawables in the layout. It adds no
 * setText overloads, so setText(null) stays unambiguous for its callers.
 */
public class DrawableTextView extends TextView {

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
