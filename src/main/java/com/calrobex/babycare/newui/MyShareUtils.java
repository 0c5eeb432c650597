/*
 * Turns a saved image file into a shareable Uri and shows a bottom share popup for it.
 */
package com.calrobex.babycare.newui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.Gravity;

import java.io.File;

public class MyShareUtils {
    /**
     * path and imgName are joined with no separator, so path must end with one, e.g. "/pics/" +
     * "a.png". From Android N, file Uris given to other apps raise FileUriExposedException, so a
     * FileProvider Uri is used, whose authority must match a declared provider or getUriForFile
     * throws.
     */
    public static void shareFile(Context context, String path, String imgName) {
        Uri imgUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getPackageName() + ".fileprovider";
            imgUri = FileProvider.getUriForFile(context, authority,
                    new File(path + imgName));
        } else {
            imgUri = Uri.fromFile(new File(path + imgName));
        }


        SharePopupWindow popupWindow = new SharePopupWindow(context);
        popupWindow.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Fades the popup content from transparent to opaque over 1000 ms.
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(popupWindow.getContentView(), "alpha", 0f, 1.0f).setDuration(1000);
        popupWindow.setShowAnimator(showAnimator);
        popupWindow.setPhotoUri(imgUri);
        // The popup gets both the Uri and the joined file path.
        popupWindow.setPath(path + imgName);
        popupWindow.showPopupWindow();
    }
}
