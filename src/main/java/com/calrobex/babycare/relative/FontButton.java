/*
 * A Button whose font comes from an asset named fonts/<name>.ttf or from typefaces that MyApp
 * keeps. A name can be given by an unprefixed typefaceName attribute in XML, either as literal
 * text or as a string resource. The code constructor and setTypefaceName load the asset for the
 * stored name. The XML constructors map segoe_ui, segoe_ui_light and stxihei to MyApp's typeface
 * getters.
 */
package com.calrobex.babycare.relative;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.calrobex.babycare.application.MyApp;

public class FontButton extends Button {
    /**
     * Used when no typefaceName attribute is given; setTypefaceName replaces it.
     */
    private String TypefaceName = "stxihei";
    private Context mContext;

    public String getTypefaceName() {
        return TypefaceName;
    }

    public void setTypefaceName(String typefaceName) {
        this.TypefaceName = typefaceName;
        // mContext is set in every constructor, so this works on any instance. A new Typeface is
        // created from the asset on each call.
        this.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + TypefaceName + ".ttf"));
        System.gc();
    }


    public FontButton(Context context) {
        super(context);
        mContext = context;
        if (TypefaceName == null || "".equals(TypefaceName)) {
            return;
        }
        this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + TypefaceName + ".ttf"));
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // The cast requires the application context to be a MyApp.
        MyApp mApp = (MyApp) context.getApplicationContext();
        String Typeface = null;
        // A null namespace matches only an attribute written without a prefix; a resource
        // reference is resolved to its string.
        int key = attrs.getAttributeResourceValue(null, "typefaceName", 0);
        if (0 != key) {
            Typeface = context.getResources().getString(key);
        } else {
            Typeface = attrs.getAttributeValue(null, "typefaceName");
        }
        if (Typeface == null || "".equals(Typeface)) {
            this.setTypeface(android.graphics.Typeface.createFromAsset(context.getAssets(), "fonts/" + TypefaceName + ".ttf"));
            return;
        }

        // For any name given here, fonts/<name>.ttf must exist, even for the three names whose
        // typeface is then replaced by MyApp's.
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
     * Unlike the three-argument constructor, a name that is not one of the three known ones sets
     * no typeface here, so the button keeps its default font.
     */
    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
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
