/* Stand-in for the vendor utility library's com.util.dip2px.DensityUtil, not served by any registry
   here: converts density-independent pixels to screen pixels. */
package com.util.dip2px;

import android.content.Context;

public class DensityUtil {

    /** dp to pixels at the device density, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
