/* Stand-in for the wheel widget library's com.lee.wheel.widget.Utils, not served by any registry
   here. */
package com.lee.wheel.widget;

import android.content.Context;

public class Utils {

    /**
     * Scales a size by the screen density. Despite the name, its caller (WheelViewSelect's row
     * height of 50) gives a size in dp and uses the result as pixels, so this converts dp to pixels.
     */
    public static float pixelToDp(Context context, float value) {
        return value * context.getResources().getDisplayMetrics().density;
    }
}
