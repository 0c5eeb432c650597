/* Stand-in for the vendor utility library's com.util.Bitmap.SelectPicPopupWindow, not served by any
   registry here: a bottom popup offering "take photo" (R.id.btn_take_photo), "choose from gallery"
   (R.id.btn_pick_photo), both reported to the given listener, and cancel. */
package com.util.Bitmap;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calrobex.babycare.R;

public class SelectPicPopupWindow extends PopupWindow {
    private static final float DIMMED_ALPHA = 0.6f;
    private final Activity activity;
    private boolean dimmed;

    public SelectPicPopupWindow(Activity activity, View.OnClickListener itemsOnClick) {
        super(LayoutInflater.from(activity).inflate(R.layout.stub_select_pic_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        View content = getContentView();
        content.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        content.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        content.findViewById(R.id.stub_btn_pic_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // a background lets a touch outside the popup dismiss it
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setAnimationStyle(android.R.style.Animation_InputMethod);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dimmed) {
                    toggleBright();
                }
            }
        });
    }

    /** Dims the activity's window if it is bright, brightens it again if dimmed (done on dismiss). */
    public void toggleBright() {
        dimmed = !dimmed;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = dimmed ? DIMMED_ALPHA : 1f;
        activity.getWindow().setAttributes(params);
    }
}
