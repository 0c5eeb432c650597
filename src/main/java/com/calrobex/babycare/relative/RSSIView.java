/*
 * Draws a four-bar signal strength indicator. setRSSI maps a reading to a level from 1 to 4 and
 * requests a redraw. onDraw then paints the first level bars in dark blue and the rest in light
 * grey. All sizes go through dip2px, so the bars scale with screen density.
 */
package com.calrobex.babycare.relative;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class RSSIView extends View {
    private static final String TAG = "RSSIView";
    Paint paintBg;
    /**
     * Number of dark bars; it starts at 1, so one bar shows before any reading arrives.
     */
    int level = 1;

    public RSSIView(Context context) {
        super(context);
        init();
    }

    public RSSIView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RSSIView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init(){
        paintBg = new Paint();
        paintBg.setAntiAlias(true);
        paintBg.setStrokeWidth(dip2px(5));
        paintBg.setColor(Color.parseColor("#166E93"));
        paintBg.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour is reset here because the last draw can leave the paint grey.
        paintBg.setColor(Color.parseColor("#166E93"));
        // The origin moves 5 dp right and 30 dp down; bars are drawn upward with negative y, 10 dp
        // apart, with heights of 5, 10, 15 and 20 dp.
        canvas.translate(dip2px(5), dip2px(30));
        // The paint switches to grey partway through; for level 2, the bars at 0 and 10 dp are
        // dark and those at 20 and 30 dp are grey. The final else covers level 4 and any other
        // value.
        if(level == 1){
            canvas.drawLine(0, 0,0, -dip2px(5), paintBg);
            paintBg.setColor(Color.parseColor("#E3E3E3"));
            canvas.drawLine(dip2px(10), 0,dip2px(10), -dip2px(10), paintBg);
            canvas.drawLine(dip2px(20), 0,dip2px(20), -dip2px(15), paintBg);
            canvas.drawLine(dip2px(30), 0,dip2px(30), -dip2px(20), paintBg);
        }else if(level == 2){
            canvas.drawLine(0, 0,0, -dip2px(5), paintBg);
            canvas.drawLine(dip2px(10), 0,dip2px(10), -dip2px(10), paintBg);
            paintBg.setColor(Color.parseColor("#E3E3E3"));
            canvas.drawLine(dip2px(20), 0,dip2px(20), -dip2px(15), paintBg);
            canvas.drawLine(dip2px(30), 0,dip2px(30), -dip2px(20), paintBg);
        }else if(level == 3){
            canvas.drawLine(0, 0,0, -dip2px(5), paintBg);
            canvas.drawLine(dip2px(10), 0,dip2px(10), -dip2px(10), paintBg);
            canvas.drawLine(dip2px(20), 0,dip2px(20), -dip2px(15), paintBg);
            paintBg.setColor(Color.parseColor("#E3E3E3"));
            canvas.drawLine(dip2px(30), 0,dip2px(30), -dip2px(20), paintBg);
        }else{
            canvas.drawLine(0, 0,0, -dip2px(5), paintBg);
            canvas.drawLine(dip2px(10), 0,dip2px(10), -dip2px(10), paintBg);
            canvas.drawLine(dip2px(20), 0,dip2px(20), -dip2px(15), paintBg);
            canvas.drawLine(dip2px(30), 0,dip2px(30), -dip2px(20), paintBg);
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel; at density 2.75, 5 dp gives
     * 13.75 + 0.5, so 14 px.
     */
    public int dip2px(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据信号值设置显示格数，值越小格数越多
     */
    public void setRSSI(int i){
        // A smaller value means a stronger signal: 50 or below gives 4 bars, 51 to 60 gives 3, 61
        // to 70 gives 2, and above 70 gives 1. For example, 65 gives 2 bars, and negative values
        // give 4.
        if(i <= 50){
            level = 4;
        }else if(i <= 60){
            level = 3;
        }else if(i <= 70){
            level = 2;
        }else{
            level = 1;
        }
        invalidate();
    }
}
