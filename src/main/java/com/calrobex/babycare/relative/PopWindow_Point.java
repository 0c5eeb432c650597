/*
 * Builds and shows two kinds of PopupWindow: an image bubble placed below an anchor view, and a
 * full-screen translucent layer. Each method creates, sizes and shows its window, then returns it
 * so the caller can dismiss it later. No state is kept between calls.
 */
package com.calrobex.babycare.relative;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calrobex.babycare.R;
import com.util.dip2px.DensityUtil;

public class PopWindow_Point {

    /**
     * 显示气泡蓝线
     * @param layout
     * @param activity
     * @param POINT_STYLE 类型：1 2 3
     * @param xOffX X轴偏移量
     * @param xOffY Y轴偏移量
     * @return
     */
    public static PopupWindow showPopWindow(View layout, Activity activity, int POINT_STYLE, int xOffX, int xOffY){
        // The RelativeLayout only feeds the constructor; setContentView below replaces it with the
        // image.
        RelativeLayout relativePoint = new RelativeLayout(activity);
        relativePoint.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        final PopupWindow popupWindow = new PopupWindow(relativePoint);

        ImageView imgPoint = new ImageView(activity);
        ViewGroup.LayoutParams pointParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imgPoint.setLayoutParams(pointParams);
        // Sizes are converted from dp. Style 1 is 160 by 60 dp, which is 320 by 120 px at density
        // 2. Styles 2 and 3 are 60 by 60 dp. Any other value sets no image and no size.
        switch (POINT_STYLE) {
            case 1://seekBar
                imgPoint.setImageResource(R.drawable.img_point_seekbar);
                popupWindow.setHeight(DensityUtil.dip2px(activity, 60));
                popupWindow.setWidth(DensityUtil.dip2px(activity, 160));
                break;
            case 2://share
                imgPoint.setImageResource(R.drawable.img_point_share);
                popupWindow.setHeight(DensityUtil.dip2px(activity, 60));
                popupWindow.setWidth(DensityUtil.dip2px(activity, 60));
                break;
            case 3://his
                imgPoint.setImageResource(R.drawable.img_point_his);
                popupWindow.setHeight(DensityUtil.dip2px(activity, 60));
                popupWindow.setWidth(DensityUtil.dip2px(activity, 60));

                break;
        }

        popupWindow.setContentView(imgPoint);
        popupWindow.setOutsideTouchable(true);
        // Shown below the anchor and shifted by the offsets; the content and size are set before
        // this call so the first layout uses them.
        popupWindow.showAsDropDown(layout, xOffX, xOffY);

        // Tapping the bubble itself closes it; the caller can also close it through the returned
        // window.
        imgPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }
    public static PopupWindow showPopBackground(View layout, Activity activity) {
        RelativeLayout relativePoint = new RelativeLayout(activity);
        relativePoint.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        final PopupWindow popupWindow = new PopupWindow(relativePoint);
        // In ARGB, an alpha of 0x7f over black is about half opaque, which dims whatever lies
        // beneath.
        ColorDrawable dw = new ColorDrawable(0x7f000000);
        //获取手机屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = activity.getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);
        // The layer is sized to the display metrics in pixels and centred, so it covers the screen
        // area those metrics report.
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        popupWindow.setHeight(height);
        popupWindow.setWidth(width);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
        return popupWindow;
    }
}
