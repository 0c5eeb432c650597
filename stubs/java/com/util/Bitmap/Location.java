/* Stand-in for the vendor utility library's com.util.Bitmap.Location, not served by any registry
   here: the system navigation bar height, used as the y offset of bottom popups. */
package com.util.Bitmap;

import android.content.Context;
import android.content.res.Resources;

public class Location {

    /** The platform's navigation_bar_height in pixels, 0 when the platform does not define it. */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
