/*
 * One dated diary entry for a user, persisted through LitePal, with every measurement kept as a
 * string. getUnitWeight, getUnitHeight, getUnitHead and getUnitArm parse those strings, convert
 * them with UnitUtil for the unit type of MyApp.loginUser, and format them with '.' as the
 * separator. Several getters replace a null field with a default and write that default back into
 * the field. Comparator orders records by dateNum, largest first.
 */
package com.calrobex.babycare.entity;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.util.UnitUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Locale;

import org.litepal.crud.LitePalSupport;

public class DiaryRecord extends LitePalSupport{
    private int userId;
    private int id;
    private String dateStr;
    private long dateNum;
    private String kgWeight;
    private String lbWeight;
    private String ozweight;
    private String lbozlbweight;
    private String lbozozweight;
    /**
     * cmHeight, headWid and arm hold tenths of a centimetre: the getUnit* methods divide by 10, so
     * "505" is shown as 50.5 cm.
     */
    private String cmHeight;
    private String headWid ;
    private String arm ;
    private String diaryStr ;

    public String getArm() {
        // Writes "0" into the field when it is null, so toString afterwards shows "0" rather than
        // null.
        if (arm == null) {
            arm = "0";
        }
        return arm;
    }
    public void setArm(String arm) {
        this.arm = arm;
    }
    public String getDiaryStr() {
        if (diaryStr == null) {
            diaryStr = "";
        }
        return diaryStr;
    }
    public void setDiaryStr(String diaryStr) {
        this.diaryStr = diaryStr;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getUserId() {
        return userId;
    }
    public void setUserId(int userId) {
        this.userId = userId;
    }
    public String getDateStr() {
        return dateStr;
    }
    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }
    public String getCmHeight() {
        if (cmHeight == null) {
            cmHeight = "0";
        }
        return cmHeight;
    }
    public void setCmHeight(String cmHeight) {
        this.cmHeight = cmHeight;
    }
    public String getKgWeight() {
        return kgWeight;
    }
    public void setKgWeight(String kgWeight) {
        this.kgWeight = kgWeight;
    }
    public String getLbWeight() {
        return lbWeight;
    }
    public void setLbWeight(String lbWeight) {
        this.lbWeight = lbWeight;
    }

    public String getOzweight() {
        return ozweight;
    }

    public void setOzweight(String ozweight) {
        this.ozweight = ozweight;
    }

    public String getLbozlbweight() {
        return lbozlbweight;
    }

    public void setLbozlbweight(String lbozlbweight) {
        this.lbozlbweight = lbozlbweight;
    }

    public String getLbozozweight() {
        return lbozozweight;
    }

    public void setLbozozweight(String lbozozweight) {
        this.lbozozweight = lbozozweight;
    }

    public String getHeadWid() {
        if (headWid == null) {
            headWid = "0";
        }
        return headWid;
    }
    public void setHeadWid(String headWid) {
        this.headWid = headWid;
    }


    /**
     * Parses dateStr with MyApp.defaultDF. If parsing fails, the stack trace is printed and 0 is
     * returned instead of a time.
     */
    public long getLongTime() {
        long time = 0;
        try {
            time = MyApp.defaultDF.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public long getDateNum() {
        return dateNum;
    }

    public void setDateNum(long dateNum) {
        this.dateNum = dateNum;
    }

    @Override
    public String toString() {
        return "DiaryRecord{" +
                "id=" + id +
                ", userId=" + userId +
                ", dateStr='" + dateStr + '\'' +
                ", dateNum=" + dateNum +
                ", kgWeight='" + kgWeight + '\'' +
                ", lbWeight='" + lbWeight + '\'' +
                ", ozweight='" + ozweight + '\'' +
                ", lbozlbweight='" + lbozlbweight + '\'' +
                ", lbozozweight='" + lbozozweight + '\'' +
                ", cmHeight='" + cmHeight + '\'' +
                ", headWid='" + headWid + '\'' +
                ", arm='" + arm + '\'' +
                ", diaryStr='" + diaryStr + '\'' +
                '}';
    }

    /**
     * Puts the larger dateNum first and returns 0 for equal values, so sorting with it gives
     * newest-by-dateNum order.
     */
    public static Comparator Comparator = new Comparator<DiaryRecord>() {
        @Override
        public int compare(DiaryRecord o1, DiaryRecord o2) {
            if (o1.getDateNum() < o2.getDateNum()) {
                return 1;
            } else if (o1.getDateNum() > o2.getDateNum()) {
                return -1;
            } else {
                return 0;
            }
        }
    };


    /**
     * Returns null when no kg weight is stored. Types 1 and 2 use a stored string when one is
     * present and otherwise convert from kg. Type 3 returns a "lb:oz" string. Type 0 and any
     * unknown type format kg with three decimals, e.g. "3.5" becomes "3.500".
     */
    public String getUnitWeight(boolean isAddUnit) {
        if (getKgWeight() == null) {
            return null;
        }
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
        // Float.valueOf throws NumberFormatException if kgWeight is not numeric, and the caller
        // gets that exception.
        float z = Float.valueOf(getKgWeight());
        switch (MyApp.loginUser.getUnitType()) {
            case 1://磅的处理
                df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
                z = getOzweight() != null ? Float.valueOf(getOzweight()) : UnitUtil.kgTolb(z).floatValue();
                break;
            case 2:
                df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
                //盎司
                z = getLbWeight() != null ? Float.valueOf(getLbWeight()) : UnitUtil.lbTooz(UnitUtil.kgTolb(z).floatValue()).floatValue();
                break;
            case 3:
                df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
                // kg is converted to pounds, then split into whole pounds at index 0 and the
                // remaining ounces at index 1.
                BigDecimal[] bds = UnitUtil.lbTolboz(UnitUtil.kgTolb(z).floatValue());
                int lb = bds[0].intValue();
                // The ounces keep one decimal, as in the weight picker's lb:oz labels.
                float oz = bds[1].floatValue();
                String string;
                // isAddUnit adds the unit suffixes, giving e.g. "7lb:11.0oz" instead of "7:11.0".
                if (isAddUnit) {
                    string = lb + "lb" + ":" + df.format(oz) + "oz";
                } else {
                    string = lb + ":" + df.format(oz);
                }
                return string;
            default:
                df = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.ENGLISH));
                break;
        }
        return df.format(z);
    }

    /**
     * Divides the stored tenths by 10 and shows one decimal: cm for unit type 0 and inches
     * otherwise, so "505" gives "50.5" in metric.
     */
    public String getUnitHeight() {
        if (getCmHeight() == null) {
            setCmHeight("0");
        }
        float z = Float.valueOf(getCmHeight());
        z /= 10f;
        DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        return MyApp.loginUser.getUnitType() != 0 ? df.format(UnitUtil.cmToinch(z).floatValue()) : df.format(z);
    }

    /**
     * Same scaling and unit choice as getUnitHeight, applied to headWid.
     */
    public String getUnitHead() {
        if (getHeadWid() == null) {
            return null;
        }
        float z = Float.valueOf(getHeadWid());
        z /= 10f;
        DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        return MyApp.loginUser.getUnitType() != 0 ? df.format(UnitUtil.cmToinch(z).floatValue()) : df.format(z);
    }

    /**
     * Same scaling and unit choice as getUnitHeight, applied to arm.
     */
    public String getUnitArm() {
        if (getArm() == null) {
            return null;
        }
        float z = Float.valueOf(getArm());
        z /= 10f;
        DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        return MyApp.loginUser.getUnitType() != 0 ? df.format(UnitUtil.cmToinch(z).floatValue()) : df.format(z);
    }
}
