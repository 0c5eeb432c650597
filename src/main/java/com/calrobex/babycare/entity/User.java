/*
 * A persisted user profile, saved through LitePal, holding name, sex, birthdate string, unit
 * preference, icon, serial number and theme. The other entities read getUnitType through
 * MyApp.loginUser to choose between metric and imperial output. getTheme and getRoundShapeTheme
 * map themeStyle to resource ids, equality depends only on user_id, and getAgeYMD derives the
 * current age from birthdate.
 */
package com.calrobex.babycare.entity;

import com.calrobex.babycare.R;
import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.util.TimeUtils;

import org.litepal.crud.LitePalSupport;

import java.text.ParseException;
import java.util.Date;

public class User extends LitePalSupport {
    private int id;
    private int user_id;
    private String name;
    private int sex;
    private String birthdate;
    /**
     * Type 0 is what the other entities treat as kg and cm output; the theme default of 1 maps to
     * warm purple.
     */
    private int unitType =0;
    private String headIcon;
    private int serialNum;
    private int themeStyle =1;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * While MyApp.isUnitKg is true this returns 0 whatever was stored, so setUnitType has no
     * visible effect until that flag is cleared.
     */
    public int getUnitType() {
        if(MyApp.isUnitKg) {
            return 0;
        }
        return unitType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public int getThemeStyle() {
        return themeStyle;
    }

    /**
     * Styles 1, 2 and 3 map to their colours, and any other value falls back to warm_purple, the
     * same as style 1.
     */
    public int getTheme() {
        switch (themeStyle) {
            case 1:
                return R.color.warm_purple;
            case 2:
                return R.color.fresh_green;
            case 3:
                return R.color.warm_sand;
        }
        return R.color.warm_purple;
    }

    /**
     * Uses the same mapping and fallback as getTheme, but returns drawable ids.
     */
    public int getRoundShapeTheme() {
        switch (themeStyle) {
            case 1:
                return R.drawable.bg_round_warm_purple_shape;
            case 2:
                return R.drawable.bg_round_fresh_green_shape;
            case 3:
                return R.drawable.bg_round_warm_sand_shape;
        }
        return R.drawable.bg_round_warm_purple_shape;
    }

    public void setThemeStyle(int themeStyle) {
        this.themeStyle = themeStyle;
    }

    public int getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }

    @Override
    public boolean equals(Object obj) {
        // Two Users with the same user_id are equal even when every other field differs. Any
        // non-User object is left to super.equals.
        if (obj instanceof User) {
            User other = (User) obj;
            return this.getUser_id() == other.getUser_id();
        }
        return super.equals(obj);
    }

    @Override
    public String toString() {
        // Only user_id is included, so a user with id 7 prints as "7".
        return getUser_id() + "";
    }
    /**
     * Age today as {years, months, days}, from the birthdate in MyApp.defaultDF's pattern.
     */
    public long[] getAgeYMD() {
        try {
            return TimeUtils.getDistanceDate(MyApp.defaultDF.parse(birthdate), new Date());
        } catch (ParseException e) {
            // A birthdate that does not match the pattern becomes an unchecked exception carrying
            // the bad string, where MyEntry instead prints the trace and carries on.
            throw new IllegalStateException("birthdate not in MyApp.defaultDF's pattern: " + birthdate, e);
        }
    }
}
