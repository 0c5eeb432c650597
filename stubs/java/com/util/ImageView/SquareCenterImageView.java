/* Stand-in for the vendor utility library's com.util.ImageView.SquareCenterImageView, not served by
   any registry here: an ImageView as tall as it is wide (a square grid cell). */
package com.util.ImageView;

import android.content.Context;
import android.widget.ImageView;

public class SquareCenterImageView extends ImageView {

    public SquareCenterImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = getMeasuredWidth();
        setMeasuredDimension(side, side);
    }
}
