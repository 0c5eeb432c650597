/*
 * The base popup's constructor calls onCreateContentView, which inflates the layout and caches the
 * title, unit and chart views. After that the setters only forward to those views, so they work as
 * soon as the constructor returns. All scaling happens in ChartView.onDraw on each pass: it
 * measures the data range and fits it into the view minus the label margins. It then draws the
 * axes, labels, curves and points in that order, each on top of the last.
 */
package com.calrobex.babycare.relative;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.calrobex.babycare.R;
import com.calrobex.babycare.entity.DatePoint;
import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import razerdp.basepopup.BasePopupWindow;

/**
 * Growth chart popup: a title, a unit and a chart of the five reference curves (lowest first)
 * against age in months, with the baby's entries (x = age in months, y = value) as points.
 */
public class PopChartDialog extends BasePopupWindow {
    // No field initialisers: the base constructor builds the content view (and sets these)
    // before they would run.
    private TextView tvTitle;
    private TextView tvUnit;
    private ChartView chartView;

    public PopChartDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.pop_chart_dialog);
        tvTitle = (TextView) view.findViewById(R.id.tv_chart_title);
        tvUnit = (TextView) view.findViewById(R.id.tv_chart_unit);
        chartView = (ChartView) view.findViewById(R.id.chart_view);
        return view;
    }

    public void setData(List<DatePoint> reference, List<Entry> entries) {
        chartView.setData(reference, entries);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setUnit(String unit) {
        tvUnit.setText(unit);
    }

    /** Plain chart: axes with five labels each, five reference curves and the entry points. */
    public static class ChartView extends View {
        /**
         * Indexed by curve: the two outer curves share one colour, the two inner ones another, and
         * the median has its own.
         */
        private static final int[] LINE_COLORS = {
                Color.parseColor("#E57373"), Color.parseColor("#FFB74D"), Color.parseColor("#81C784"),
                Color.parseColor("#FFB74D"), Color.parseColor("#E57373")};
        private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final DecimalFormat df = new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.ENGLISH));
        private List<DatePoint> reference = new ArrayList<>();
        private List<Entry> entries = new ArrayList<>();

        public ChartView(Context context, AttributeSet attrs) {
            super(context, attrs);
            axisPaint.setColor(Color.parseColor("#666666"));
            axisPaint.setStrokeWidth(dp(1));
            labelPaint.setColor(Color.parseColor("#666666"));
            labelPaint.setTextSize(dp(10));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(dp(1.5f));
            pointPaint.setColor(Color.parseColor("#166E93"));
        }

        /**
         * Keeps the caller's lists without copying them, so later changes show on the next redraw;
         * neither may be null, since onDraw iterates both.
         */
        public void setData(List<DatePoint> reference, List<Entry> entries) {
            this.reference = reference;
            this.entries = entries;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The x range always starts at month 0 and spans at least 1, so sx never divides by
            // zero, even with no data.
            float maxX = 1;
            float minY = Float.MAX_VALUE;
            float maxY = -Float.MAX_VALUE;
            for (DatePoint p : reference) {
                maxX = Math.max(maxX, p.getMonthX());
                // Only the first and fifth curves bound the y range, which relies on curve 1 being
                // the lowest and curve 5 the highest at every month.
                minY = Math.min(minY, (float) p.getLine1Point());
                maxY = Math.max(maxY, (float) p.getLine5Point());
            }
            for (Entry e : entries) {
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
            // With no reference points and no entries, the loops leave minY above maxY, so a 0 to
            // 1 range is used instead.
            if (minY > maxY) {
                minY = 0;
                maxY = 1;
            }
            // A flat range is widened to one unit, which keeps sy finite: a lone entry at 5.0
            // gives a range of 5 to 6.
            if (maxY - minY < 1) {
                maxY = minY + 1;
            }
            // The left and bottom margins leave room for the y and x labels.
            float left = dp(36);
            float top = dp(8);
            float right = getWidth() - dp(8);
            float bottom = getHeight() - dp(20);
            // Example: a view 1000 px wide at 3x density has left 108 and right 976, so maxX 60
            // gives sx = 868 / 60 ≈ 14.5 px per month.
            float sx = (right - left) / maxX;
            float sy = (bottom - top) / (maxY - minY);

            canvas.drawLine(left, top, left, bottom, axisPaint);
            canvas.drawLine(left, bottom, right, bottom, axisPaint);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i <= 4; i++) {
                // The five month labels are evenly spaced: maxX 60 gives 0, 15, 30, 45 and 60, and
                // "0.#" prints 7.5 but drops a trailing .0.
                float month = maxX * i / 4;
                canvas.drawText(df.format(month), left + month * sx, bottom + dp(13), labelPaint);
            }
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i <= 4; i++) {
                float v = minY + (maxY - minY) * i / 4;
                // The 3 dp shift lowers each right-aligned label so it sits roughly level with its
                // value.
                canvas.drawText(df.format(v), left - dp(3), bottom - (v - minY) * sy + dp(3), labelPaint);
            }

            for (int line = 0; line < 5; line++) {
                Path path = new Path();
                // Points join in list order, so the reference list must be sorted by month or the
                // curve doubles back; an empty list gives an empty path.
                for (int i = 0; i < reference.size(); i++) {
                    DatePoint p = reference.get(i);
                    float x = left + p.getMonthX() * sx;
                    float y = bottom - ((float) linePoint(p, line) - minY) * sy;
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                linePaint.setColor(LINE_COLORS[line]);
                canvas.drawPath(path, linePaint);
            }
            // The entries come last so their 3 dp dots sit on top of the curves.
            for (Entry e : entries) {
                canvas.drawCircle(left + e.getX() * sx, bottom - (e.getY() - minY) * sy, dp(3), pointPaint);
            }
        }

        private static double linePoint(DatePoint p, int line) {
            switch (line) {
                case 0:
                    return p.getLine1Point();
                case 1:
                    return p.getLine2Point();
                case 2:
                    return p.getLine3Point();
                case 3:
                    return p.getLine4Point();
                // Line index 4, and any other index, gives the fifth curve.
                default:
                    return p.getLine5Point();
            }
        }

        private float dp(float v) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
        }
    }
}
