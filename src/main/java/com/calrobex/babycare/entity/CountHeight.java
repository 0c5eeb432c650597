package com.calrobex.babycare.entity;

import java.math.BigDecimal;

import org.litepal.crud.LitePalSupport;

/**
 * Height is the master value, in units of 0.1 in. The ft, in and cm fields follow from it only
 * through the two-argument setters.
 */
public class CountHeight extends LitePalSupport {
    private int Height;
    private int cmHeight;   //公制单位的身高

    private int FtHeight;  //1Ft = 120 × 0.1in  ft单位的身高
    private int InHeight;  //单位 0.1in   in单位的身高
    public int getHeight() {
        return Height;
    }

    public int getCmHeight() {
        return cmHeight;
    }

    public int getFtHeight() {
        return FtHeight;
    }

    public int getInHeight() {
        return InHeight;
    }
    /**
     * The one-argument setters store a single field and leave the derived fields as they were.
     */
    public void setHeight(int height) {
        Height = height;
    }
    public void setCmHeight(int cmHeight) {
        this.cmHeight = cmHeight;
    }

    public void setFtHeight(int ftHeight) {
        FtHeight = ftHeight;
    }
    public void setInHeight(int inHeight) {
        InHeight = inHeight;
    }


    /**
     * The second argument only selects this overload; its value is not read.
     */
    public void setHeight(int Hei, int unused) {
        Height = Hei;
        FtHeight = countFt(Hei);
        InHeight = countIn(Hei);
        cmHeight = countCM(Hei);

    }

    /**
     * cmHeight keeps the value given, but Height is cut to a 0.5 in step, so countCM(Height) can
     * differ from cmHeight.
     */
    public void setCmHeight(int cmHei, int unused) {
        cmHeight = cmHei;
        Height = cmCountHeight(cmHei);
        FtHeight = countFt(Height);
        InHeight = countIn(Height);

    }

    public void setFtInHeight(int ft, int in, int unused) {
        FtHeight = ft;
        InHeight = in;
        Height = FtInCountHeight(ft, in);
        cmHeight = countCM(Height);
    }

    //ft计算方法

    /**
     * @param Height 单位 1/10in;
     */
    public int countFt(int Height) {
        // Integer division: 660 gives 5 ft.
        return Height / 120; //得到The number of Ft
    }

    /**
     * cm高度转为in ; 0.254 cm  = 0.1 in
     * @param cmheight 单位1cm
     * @return 返回单位为	0.1in  int 型，末位取0或5
     */
    public int cmCountHeight(int cmheight) {
        double hei = cmheight / 0.254;
        BigDecimal db = new BigDecimal(hei);
        String roundedStr = String.valueOf(db.setScale(0, BigDecimal.ROUND_HALF_UP)); // 四舍五入，保留整数
        // A last digit of 5-9 becomes 5 and 0-4 becomes 0, so the result drops to a multiple of 5.
        // For 50 cm, 196.85 rounds to 197 and returns 195.
        String halfInchStr = roundedStr.substring(0, roundedStr.length() - 1) + ((Integer.valueOf(roundedStr.substring(roundedStr.length() - 1)) >= 5 && Integer.valueOf(roundedStr.substring(roundedStr.length() - 1)) <= 9) ? "5" : "0");
        return Integer.valueOf(halfInchStr);
    }

    /**
     * 将ft高度转为单位为0.1in
     * @param ft    1 ft
     * @param in    0.1 in
     * @return 单位  0.1in
     */
    public int FtInCountHeight(int ft, int in) {
        return ft * 120 + in;
    }

    /**
     * cm单位计算
     *
     * @param Height 单位 0.1in
     */
    public int countCM(int Height) {
        double e = Height * 0.254;
        // Truncates toward zero: 390 gives 99.06, which returns 99.
        return (int) (e);
    }

    /**
     * in单位计算
     *
     * @param Height 单位 0.1in
     */
    public int countIn(int Height) {
        // Remainder after whole feet, in 0.1 in: 660 gives 5.5, then 0.5 × 120 = 60.
        double d = Height / 120.0;
        int ft = (int) d;
        double b = (d - ft) * 120;
        // rounded, since the remainder is whole but the division leaves 9.99999 for 130
        return (int) Math.round(b);
    }


}
