/*
 * Callers push grams with setProgress and a label with setWeightText; each setter stores its value
 * and invalidates. onDraw then rebuilds all geometry from the current size on every pass, so
 * nothing is cached between layouts. The text is independent of the grams and is never derived
 * from them.
 */
package com.calrobex.babycare.relative;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Half-ring weight gauge: the upper half of a ring fills from left to right in proportion to the
 * progress in grams, up to MAX_GRAMS, with the weight text drawn in the middle.
 */
public class HalfRoundProgressBar extends View {
    /** A full gauge is 20 kg, above what a baby scale weighs. */
    private static final float MAX_GRAMS = 20000f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private String weightText = "";

    public HalfRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfRoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(dp(12));
        trackPaint.setColor(Color.parseColor("#E3E3E3"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(dp(12));
        progressPaint.setColor(Color.parseColor("#166E93"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The weight in grams, e.g. 5200 for 5.2 kg. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setWeightText(String weightText) {
        this.weightText = weightText;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize asks for 200 x 120 dp but yields to an exact size, or to a smaller at-most
        // size, from the parent.
        int w = resolveSize((int) dp(200), widthMeasureSpec);
        int h = resolveSize((int) dp(120), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = trackPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        // The centre sits one stroke width above the bottom so the lower half of the stroke and
        // the round caps at both ends stay inside the view.
        float cy = getHeight() - stroke;
        // Example at 3x density (stroke 36 px) in a 600 x 360 px view: cx 300, cy 324, r =
        // min(264, 288) = 264.
        float r = Math.min(cx - stroke, cy - stroke);
        // A view too small for the stroke draws nothing, not even the text.
        if (r <= 0) {
            return;
        }
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, 180, 180, false, trackPaint);
        // Out-of-range grams are clamped. For example, 5200 gives 0.26, a 46.8° sweep clockwise
        // from the left end, while 25000 fills the half ring and negative grams draw no progress
        // arc.
        float ratio = Math.max(0f, Math.min(1f, progress / MAX_GRAMS));
        if (ratio > 0) {
            canvas.drawArc(oval, 180, 180 * ratio, false, progressPaint);
        }
        // The text scales with the radius: r = 264 gives 88 px text with its baseline 66 px above
        // the centre.
        textPaint.setTextSize(r / 3);
        canvas.drawText(weightText, cx, cy - r / 4, textPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
