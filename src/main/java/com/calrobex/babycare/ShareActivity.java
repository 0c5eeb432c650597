/*
 * Builds a shareable summary card of the logged-in child's measurements and lets the user share a
 * screenshot of it. onCreate inflates the layout and calls init. init reads height, head
 * circumference and weight, in both kilograms and pounds, from the launching intent's extras. It
 * formats each value in the unit system picked by the user's unit type, fills a MessageFormat
 * template and sets the half-round gauge. The action-bar share button then captures the whole
 * window, saves it and hands the file to the share helper.
 */
package com.calrobex.babycare;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.relative.HalfRoundProgressBar;
import com.calrobex.babycare.util.UnitUtil;
import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;
import com.util.Bitmap.BitmapUtil;
import com.util.share.ShareUtil;

import java.io.File;
import java.math.BigDecimal;
import java.text.MessageFormat;

public class ShareActivity extends Activity {

    /**
     * The final formatted message; it is built once in init and is only used as the text of the
     * shareText view.
     */
    private String shareText;
    private HalfRoundProgressBar roundProgressBar ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        init();
    }

    private void init() {
        findViewById(R.id.mainLayout).setBackgroundResource(MyApp.loginUser.getTheme());
        zdyActionBar actionBar = (zdyActionBar) findViewById(R.id.actionbar);
        actionBar.setBackground(MyApp.loginUser.getTheme()) ;
        actionBar.setTitle(MyApp.loginUser.getName());
        actionBar.setHomeAction(new OnBackAction(this,R.drawable.icon_back,0));
        actionBar.addAction(new ShareAction());
        roundProgressBar = (HalfRoundProgressBar) findViewById(R.id.roundProgressBar);
        Bundle bundle = getIntent().getExtras();
        // A missing extra reads as 0. The caller must supply all four keys, because the kilogram
        // and pound weights are taken as given rather than converted from each other here.
        float h = bundle.getFloat("height");//cm
        float c = bundle.getFloat("headWid");//头围
        float k = bundle.getFloat("kgWeight");
        float l = bundle.getFloat("lbWeight");
        // Age as years, months and days, read below as indexes 0, 1 and 2.
        long[] d = MyApp.loginUser.getAgeYMD();
        Configuration config = ShareActivity.this.getResources().getConfiguration();
        String strLbOZ = "";
        switch (MyApp.loginUser.getUnitType()){
            case 3://lb:oz
                // Pounds are converted to ounces truncated to one decimal, then split into whole
                // pounds and leftover ounces. For example, 100.0 oz gives 100/16 = 6.25, truncated
                // to 6, and 100 % 16 = 4.0, producing "6:4.0lb:oz".
                BigDecimal bg = UnitUtil.lbTooz(l).setScale(1,BigDecimal.ROUND_DOWN);
                float w1 = bg.floatValue()/16 ;
                float w2 = bg.floatValue()%16;
                strLbOZ = new BigDecimal(w1).setScale(0,BigDecimal.ROUND_DOWN)+":"+ new BigDecimal(w2).setScale(1,BigDecimal.ROUND_HALF_UP)+"lb:oz" ;
                break;
            case 2://oz
                BigDecimal ozbg = UnitUtil.lbTooz(l).setScale(1,BigDecimal.ROUND_DOWN);
                strLbOZ = ozbg+"oz" ;
                break;
            case 1://lb
               strLbOZ =  l+"lb";
                break;
            default:
                strLbOZ = k + "kg";
                break;
        }
        String strCmIch = "";
        String headWid = "";
        // Any of the three pound or ounce unit types also switches both lengths to inches; every
        // other unit type keeps centimetres.
        switch (MyApp.loginUser.getUnitType()){
            case 1:
            case 2:
            case 3:
                BigDecimal inch = UnitUtil.cmToinch(h).setScale(1,BigDecimal.ROUND_DOWN);
                strCmIch = inch + "inch";
                BigDecimal inchc = UnitUtil.cmToinch(c).setScale(1,BigDecimal.ROUND_DOWN);
                headWid = inchc+"inch" ;
                break;
            default:
                strCmIch = h + "cm";
                headWid =  c + "cm";
                break;
        }


        // Chinese locales get the full years, months and days age; every other language gets the
        // age as a total number of months.
        if (config.locale.getLanguage().equals("zh") ){
            shareText = MessageFormat.format(getString(R.string.shareText), MyApp.loginUser.getName(), d[0]+" "+ getString(R.string.year2)+" "+d[1] + " " + getString(R.string.month2) + d[2] + " " + getString(R.string.day2), strLbOZ, strCmIch, headWid);
        }else{
            // Total months: 1 year 3 months gives 15 with the month2 label, while a total of 0 or
            // 1 uses the month3 label instead.
            String birth = d[0] * 12 + d[1]>1 ? (d[0] * 12 + d[1])+" "+getString(R.string.month2) : (d[0] * 12 + d[1])+" "+getString(R.string.month3);

            // Template arguments in order: name, age, weight, height, head circumference.
            shareText = MessageFormat.format(getString(R.string.shareText), MyApp.loginUser.getName(), birth, strLbOZ, strCmIch, headWid);
        }
        ((TextView) findViewById(R.id.shareText)).setText(shareText);

        // The gauge label repeats the weight conversion from above but drops the unit suffix.
        switch (MyApp.loginUser.getUnitType()){
            case 1:
                roundProgressBar.setWeightText(String.valueOf(l));
                break;
            case 2:
                roundProgressBar.setWeightText(UnitUtil.lbTooz(l).setScale(1,BigDecimal.ROUND_DOWN).toString());
                break;
            case 3:
                BigDecimal bg = UnitUtil.lbTooz(l).setScale(1,BigDecimal.ROUND_DOWN);
                float w1 = bg.floatValue()/16 ;
                float w2 = bg.floatValue()%16;
                String str = new BigDecimal(w1).setScale(0,BigDecimal.ROUND_DOWN)+":"+ new BigDecimal(w2).setScale(1,BigDecimal.ROUND_HALF_UP);
                roundProgressBar.setWeightText(str);
                break;
            default:
                roundProgressBar.setWeightText(String.valueOf(k));
                break;
        }
        // Gauge progress always follows the kilogram value scaled by 1000, whatever unit is
        // displayed; for example, 3.5 gives 3500.
        roundProgressBar.setProgress(k*1000);
    }
    /**
     * Action-bar button that shares an image of the current screen.
     */
    private class ShareAction extends zdyActionBar.AbstractAction{


        public ShareAction(){
            super(R.drawable.icon_point_share,0);
        }

        @Override
        public void performAction(View view) {

            // Capturing the decor view puts the action bar and the share card together in the
            // image.
            Bitmap bmp = BitmapUtil.CaptureScreen(getWindow().getDecorView());
            String[] paths = BitmapUtil.SaveBitmapToSd(ShareActivity.this, bmp);
            // The file path is the two strings returned by the save helper joined together. The
            // share is sent with empty accompanying text.
            File file = new File(paths[0]+ paths[1]);
            ShareUtil.SharedFile(ShareActivity.this, file, "") ;
        }
    }
}
