/* Stand-in for the wheel widget library's com.lee.wheel.widget.WheelView, not served by any
   registry here: a TosGallery (vertical strip of rows with the selected row centred) that marks
   the centre row with a line above and below it. */
package com.lee.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class WheelView extends TosGallery {
    private final Paint linePaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int h = getRowHeight();
        if (h > 0) {
            float top = (getHeight() - h) / 2f;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + h, getWidth(), top + h, linePaint);
        }
    }
}
