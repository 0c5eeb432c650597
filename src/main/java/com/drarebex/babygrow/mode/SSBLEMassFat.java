/*
 * Holds one scale reading as a mutable bean: three mass values in different units, integer status
 * flags, a unit code, a division code and a sequence number, each read and written through its own
 * getter and setter. The class does no conversion or validation, so nothing keeps the three
 * masses, the unit code and the division code consistent; whoever fills it must set them together.
 * Fields default to 0, or null for the object-typed ones, until a setter runs.
 */
package com.drarebex.babygrow.mode;

public class SSBLEMassFat {

    private static final String TAG = "SSFatBean";

    /**
     * Package-private, like the fields below, so classes in the same package can read and write it
     * directly without going through the setters.
     */
    int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDivisionType() {
        return divisionType;
    }

    public void setDivisionType(int divisionType) {
        this.divisionType = divisionType;
    }

    public float getBodyMassKG() {
        return bodyMassKG;
    }

    public void setBodyMassKG(float bodyMassKG) {
        this.bodyMassKG = bodyMassKG;
    }

    public float getBodyMassLB() {
        return bodyMassLB;
    }

    public void setBodyMassLB(float bodyMassLB) {
        this.bodyMassLB = bodyMassLB;
    }

    public float getBodyMassOZ() {
        return bodyMassOZ;
    }

    public void setBodyMassOZ(float bodyMassOZ) {
        this.bodyMassOZ = bodyMassOZ;
    }

    /**
     * These flags are plain ints; the class attaches no meaning to particular values and accepts
     * any int.
     */
    public int getIsStable() {
        return isStable;
    }

    public void setIsStable(int isStable) {
        this.isStable = isStable;
    }

    public int getIsPeel() {
        return isPeel;
    }

    public void setIsPeel(int isPeel) {
        this.isPeel = isPeel;
    }

    public int getIsBatteryLow() {
        return isBatteryLow;
    }

    public void setIsBatteryLow(int isBatteryLow) {
        this.isBatteryLow = isBatteryLow;
    }

    public int getIsNegative() {
        return isNegative;
    }

    public void setIsNegative(int isNegative) {
        this.isNegative = isNegative;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Returns a boxed Boolean that stays null until setIfOverLoad runs, so unboxing it in a
     * condition before then throws NullPointerException.
     */
    public Boolean getIfOverLoad() {
        return ifOverLoad;
    }

    public void setIfOverLoad(Boolean ifOverLoad) {
        this.ifOverLoad = ifOverLoad;
    }

    public String getUnitID() {
        return unitID;
    }

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }

    /**
     * Declared after the accessors, which Java allows because method bodies may use fields
     * declared later in the class.
     */
    int divisionType;
    float bodyMassKG;
    float bodyMassLB;
    float bodyMassOZ;
    int isStable;
    int isPeel;
    int isBatteryLow;
    int isNegative;
    int unit;
    int seq;
    Boolean ifOverLoad;
    String unitID;

    /**
     * 除数因子
     */
    public static final int SSDivision3_1 = 1;
    public static final int SSDivision3_2 = 2;
    public static final int SSDivision3_3 = 3;
    public static final int SSDivision3_4 = 4;
    /**
     * The codes jump from 4 to 17, so they are not a contiguous range and cannot index an array
     * directly.
     */
    public static final int SSDivision3_11 = 17;
    public static final int SSDivision3_12 = 18;
    public static final int SSDivision3_13 = 19;
    public static final int SSDivision3_14 = 20;
    public static final int SSDivision3_15 = 21;
    public static final int SSDivision3_16 = 22;

    /**
     * 公斤
     */
    public static final int SSUnit3_KG = 1;
    public static final int SSUnit3_LB = 2;
    public static final int SSUnit3_ST = 3;
    public static final int SSUnit3_JIN = 4;
    /**
     * No code 5 exists, so unit values are not contiguous either.
     */
    public static final int SSUnit3_G = 6;
    public static final int SSUnit3_LBOZ = 7;
    public static final int SSUnit3_OZ = 8;
    /**
     * setUnit stores any int, so unit may hold a value outside these codes.
     */
    public static final int SSUnit3_ML_Water = 9;
    public static final int SSUnit3_FLOZ_Water_EN = 10;
    public static final int SSUnit3_FLOZ_Water_US = 11;
    public static final int SSUnit3_ML_Milk = 12;
    public static final int SSUnit3_FLOZ_Milk_EN = 13;
    public static final int SSUnit3_FLOZ_Milk_US = 14;



}
