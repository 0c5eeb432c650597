/*
 * Profile entity persisted through LitePal. It holds a user's id, name, sex, icon, birthdate, unit
 * type, serial number and theme style, each with plain accessors. Theme styles 1 to 3 become
 * matching color and rounded-shape drawable resources, and any other value falls back to the style
 * 1 resources. Age is computed on demand from the birthdate against the current clock. Two
 * instances are equal when their user_id matches.
 */
package com.calrobex.babycare.entity;

import com.calrobex.babycare.R;
import com.calrobex.babycare.application.MyApp;
import com.util.Calendar.DateDistance;

import java.util.Calendar;
import java.util.Date;

import org.litepal.crud.LitePalSupport;

//实体类定义字段类型
public class UserInfo extends LitePalSupport {


    private int user_id;
    private String headIcon;
    private String name;
    private int sex;
    //    生日
    private Date birthdate;
    private int unitType = 0;
    private int serialNum;
    /**
     * Defaults to style 1, so a fresh profile gets the warm_purple resources.
     */
    private int themeStyle=1;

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

    public int getUnitType() {
        // The global flag overrides the stored choice: while MyApp.isUnitKg is true this returns 0
        // even if unitType holds 2.
        if (MyApp.isUnitKg) {
            return 0;
        }
        return unitType;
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

    public Date getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(Date birthdate) {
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

    public int getTheme() {
        switch (themeStyle)
        {
            case 1:
                return   R.color.warm_purple;
            case 2:
                return   R.color.fresh_green;
            case 3:
                return   R.color.warm_sand;
        }
        // Unknown styles such as 0 or 4 fall back to warm_purple, the same as style 1.
        // getRoundShapeTheme uses the same mapping, so the two switches must stay in step.
        return R.color.warm_purple;
    }
    public int getRoundShapeTheme() {
        switch (themeStyle)
        {
            case 1:
                return   R.drawable.bg_round_warm_purple_shape;
            case 2:
                return   R.drawable.bg_round_fresh_green_shape;
            case 3:
                return   R.drawable.bg_round_warm_sand_shape;
        }
        return  R.drawable.bg_round_warm_purple_shape;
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

    /**
     * 根据生日获取当前婴儿年龄
     */
    public long[] getAgeYMD() {
        // A fresh Calendar reads the clock on every call, so the result shifts as days pass. The
        // current time goes first and the birthdate second.
        return DateDistance.getDistanceDate(Calendar.getInstance().getTime(), birthdate);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on user_id alone; any other object type is left to the inherited equals.
        if (obj instanceof UserInfo) {
            UserInfo user = (UserInfo) obj;
            return this.getUser_id() == user.getUser_id();
        }
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return String.valueOf(this.getUser_id());
    }
}
