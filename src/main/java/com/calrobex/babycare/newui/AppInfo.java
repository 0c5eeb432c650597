/*
 * Holds the icon, label, package name and activity name of one share target through plain getters
 * and setters. Every field starts null until its setter runs, and the setters neither check nor
 * change the values they are given.
 */
package com.calrobex.babycare.newui;

import android.graphics.drawable.Drawable;

/**
 * An app that can receive a share: its icon, label, package and activity name.
 */
public class AppInfo {
    private Drawable logo;
    private String name;
    private String pkName;
    private String aName;

    public Drawable getLogo() {
        return logo;
    }

    public void setLogo(Drawable logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkName() {
        return pkName;
    }

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }
}
