/*
 * A TextView whose font comes from an asset named fonts/<name>.ttf or from typefaces that MyApp
 * keeps. A name can be given by an unprefixed typefaceName attribute in XML, either as literal
 * text or as a string resource. The code constructor and setTypefaceName load the asset for the
 * stored name. The XML constructors map segoe_ui, segoe_ui_light and stxihei to MyApp's typeface
 * getters.
 */
package com.calrobex.babycare.relative;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calrobex.babycare.application.MyApp;

public class FontTextView extends TextView {
    /**
     * Used when no typefaceName attribute is given; setTypefaceName replaces it.
     */
    private String TypefaceName = "stxihei";

    public String getTypefaceName() {
        return TypefaceName;
    }

    public void setTypefaceName(String typefaceName) {
        this.TypefaceName = typefaceName;
        // Each call creates a new Typeface from the asset; mContext is assigned in every
        // constructor.
        this.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + TypefaceName + ".ttf"));
        System.gc();
    }

    private Context mContext;


    public FontTextView(Context context) {
        super(context);
        this.mContext = context;
        if (TypefaceName == null || "".equals(TypefaceName)) {
            return;
        }
        this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + TypefaceName + ".ttf"));
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // The application context must be a MyApp for this cast to succeed.
        MyApp mApp = (MyApp) context.getApplicationContext();
        String Typeface = null;
        // The attribute is read with no namespace, so it must be written unprefixed; a string
        // resource reference is resolved to its text.
        int key = attrs.getAttributeResourceValue(null, "typefaceName", 0);
        if (0 != key) {
            Typeface = context.getResources().getString(key);
        } else {
            Typeface = attrs.getAttributeValue(null, "typefaceName");
        }
        // With no name, or an empty one, the view uses fonts/stxihei.ttf.
        if (Typeface == null || "".equals(Typeface)) {
            this.setTypeface(android.graphics.Typeface.createFromAsset(context.getAssets(), "fonts/" + TypefaceName + ".ttf"));
            return;
        }

        // The asset for the given name is loaded first, so it must exist even when one of the
        // three names below then swaps in MyApp's typeface.
        this.setTypeface(android.graphics.Typeface.createFromAsset(context.getAssets(), "fonts/" + Typeface + ".ttf"));

        if ("segoe_ui".equals(Typeface)) {
            this.setTypeface(mApp.getSegoeUiTypeface());
        } else if ("segoe_ui_light".equals(Typeface)) {
            this.setTypeface(mApp.getSegoeUiLightTypeface());
        } else if ("stxihei".equals(Typeface)) {
            this.setTypeface(mApp.getStxiheiTypeface());
        }

    }

    /**
     * Here only the three known names change the font; any other non-empty name leaves TextView's
     * default typeface.
     */
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        MyApp mApp = (MyApp) context.getApplicationContext();
        String Typeface = null;
        int key = attrs.getAttributeResourceValue(null, "typefaceName", 0);
        if (0 != key) {
            Typeface = context.getResources().getString(key);
        } else {
            Typeface = attrs.getAttributeValue(null, "typefaceName");
        }
        if (Typeface != null && !"".equals(Typeface)) {
            if ("segoe_ui".equals(Typeface)) {
                this.setTypeface(mApp.getSegoeUiTypeface());
            } else if ("segoe_ui_light".equals(Typeface)) {
                this.setTypeface(mApp.getSegoeUiLightTypeface());
            } else if ("stxihei".equals(Typeface)) {
                this.setTypeface(mApp.getStxiheiTypeface());
            }
        } else {
            this.setTypeface(android.graphics.Typeface.createFromAsset(context.getAssets(), "fonts/" + TypefaceName + ".ttf"));
        }

    }
}
