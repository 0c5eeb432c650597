package com.calrobex.babycare.relative;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.util.UnitUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Horizontal ruler for a length measured in tenths of a cm (752 = 75.2 cm). setRange picks the
 * measurement: 0 height, 1 head circumference, 2 arm circumference. The ruler shows cm for unit
 * type 0 (or no logged-in user) and inches otherwise; dragging slides the ruler under the centre
 * pointer and stays within the measurement's range. A value of 0 means "not measured" and shows
 * "- -".
 */
public class MySeekBar extends View {
    /** Range limits in tenths of a cm, indexed by the type given to setRange. */
    private static final int[] MIN = {300, 250, 50};
    private static final int[] MAX = {1300, 600, 250};

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
    private int type;
    private int value;
    /** The value while dragging, kept as a float so slow drags still add up. */
    private float dragValue;
    private float lastX;

    public MySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tickPaint.setColor(Color.parseColor("#999999"));
        tickPaint.setStrokeWidth(dp(1));
        labelPaint.setColor(Color.parseColor("#666666"));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(dp(11));
        pointerPaint.setColor(Color.parseColor("#166E93"));
        pointerPaint.setStrokeWidth(dp(3));
        valuePaint.setColor(Color.parseColor("#166E93"));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(dp(16));
    }

    public void setRange(int type) {
        this.type = type;
        invalidate();
    }

    /** The value in tenths of a cm; it is kept as given, the range applies only to dragging. */
    public void setValue(float value) {
        this.value = Math.round(value);
        invalidate();
    }

    public int getValue() {
        return value;
    }

    /** Redraws in the current unit type, e.g. after it changed. */
    public void refresh() {
        invalidate();
    }

    private boolean isInch() {
        return MyApp.loginUser != null && MyApp.loginUser.getUnitType() != 0;
    }

    /** Converts tenths of a cm to the shown unit (cm or inches). */
    private float toShown(float tenthsCm) {
        float cm = tenthsCm / 10f;
        return isInch() ? UnitUtil.cmToinch(cm).floatValue() : cm;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize((int) dp(300), widthMeasureSpec);
        int h = resolveSize((int) dp(72), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = dp(6);  // pixels per tenth of the shown unit
        float cx = getWidth() / 2f;
        float base = getHeight() - dp(4);
        float shown = toShown(value == 0 ? MIN[type] : value);
        int minTick = (int) Math.ceil(toShown(MIN[type]) * 10);
        int maxTick = (int) Math.floor(toShown(MAX[type]) * 10);
        int center = Math.round(shown * 10);
        int half = (int) (cx / step) + 1;
        for (int k = Math.max(minTick, center - half); k <= Math.min(maxTick, center + half); k++) {
            float x = cx + (k - shown * 10) * step;
            float len = k % 10 == 0 ? dp(20) : (k % 5 == 0 ? dp(14) : dp(8));
            canvas.drawLine(x, base, x, base - len, tickPaint);
            if (k % 10 == 0) {
                canvas.drawText(String.valueOf(k / 10), x, base - dp(24), labelPaint);
            }
        }
        canvas.drawLine(cx, base, cx, base - dp(30), pointerPaint);
        String text = value == 0 ? "- -" : df.format(toShown(value)) + (isInch() ? " in" : " cm");
        canvas.drawText(text, cx, valuePaint.getTextSize() + dp(2), valuePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                dragValue = value == 0 ? MIN[type] : value;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // One tick (a tenth of a cm, or a tenth of an inch = 2.54 tenths of a cm) per step
                // of finger travel; dragging left brings larger values under the pointer.
                float tenthsPerTick = isInch() ? 2.54f : 1f;
                dragValue -= (event.getX() - lastX) / dp(6) * tenthsPerTick;
                dragValue = Math.max(MIN[type], Math.min(MAX[type], dragValue));
                lastX = event.getX();
                value = Math.round(dragValue);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
