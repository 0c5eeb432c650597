package com.calrobex.babycare.relative;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.entity.UserRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Weight (kg) against date for a list of records given oldest first: two axes, a polyline with a
 * dot per record, the lowest and highest weight on the vertical axis and the first and last date
 * on the horizontal one. Dates are placed by time, so uneven gaps show as uneven spacing.
 * Only a Context constructor exists, so create this view in code, not from XML.
 */
public class CurveChartView extends View {
	private List<UserRecord> records = new ArrayList<>();
	private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CurveChartView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		axisPaint.setColor(Color.DKGRAY);
		axisPaint.setStrokeWidth(1.5f * density);
		linePaint.setColor(Color.rgb(0x5B, 0x7F, 0xA6));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2f * density);
		pointPaint.setColor(Color.rgb(0xD9, 0x5B, 0x5B));
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(12f * density);
	}

	/**
	 * Records oldest first (UserRecordDAO.queryCurveByUserId); records without a date are skipped.
	 */
	public void setRecords(List<UserRecord> records) {
		this.records = new ArrayList<>();
		for (UserRecord record : records) {
			if (record.getDate() != null) {
				this.records.add(record);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float left = getPaddingLeft() + textPaint.measureText("000.00") + 8 * density;
		// Two text rows above the axis: the unit, and the top of the highest weight's label.
		float top = getPaddingTop() + 2 * textPaint.getTextSize() + 8 * density;
		float right = getWidth() - getPaddingRight() - 16 * density;
		float bottom = getHeight() - getPaddingBottom() - textPaint.getTextSize() - 8 * density;
		if (right <= left || bottom <= top) {
			return;
		}
		canvas.drawLine(left, top, left, bottom, axisPaint);
		canvas.drawLine(left, bottom, right, bottom, axisPaint);
		canvas.drawText("kg", left - textPaint.measureText("kg") - 4 * density, top - textPaint.getTextSize() - 4 * density, textPaint);
		if (records.isEmpty()) {
			return;
		}

		long firstTime = records.get(0).getDate().getTime();
		long lastTime = records.get(records.size() - 1).getDate().getTime();
		float minWeight = Float.MAX_VALUE;
		float maxWeight = -Float.MAX_VALUE;
		for (UserRecord record : records) {
			float w = record.getKgWeight().floatValue();
			minWeight = Math.min(minWeight, w);
			maxWeight = Math.max(maxWeight, w);
		}
		// A flat line (one record or equal weights) is drawn in the middle of a 1 kg band.
		float low = minWeight == maxWeight ? minWeight - 0.5f : minWeight;
		float high = minWeight == maxWeight ? maxWeight + 0.5f : maxWeight;

		Path path = new Path();
		float[] xs = new float[records.size()];
		float[] ys = new float[records.size()];
		for (int i = 0; i < records.size(); i++) {
			UserRecord record = records.get(i);
			xs[i] = lastTime == firstTime ? (left + right) / 2
					: left + (right - left) * (record.getDate().getTime() - firstTime) / (float) (lastTime - firstTime);
			ys[i] = bottom - (bottom - top) * (record.getKgWeight().floatValue() - low) / (high - low);
			if (i == 0) {
				path.moveTo(xs[i], ys[i]);
			} else {
				path.lineTo(xs[i], ys[i]);
			}
		}
		canvas.drawPath(path, linePaint);
		for (int i = 0; i < records.size(); i++) {
			canvas.drawCircle(xs[i], ys[i], 3.5f * density, pointPaint);
		}

		// Weight labels at the heights of the lowest and highest points.
		String minText = String.format(Locale.ENGLISH, "%.2f", minWeight);
		String maxText = String.format(Locale.ENGLISH, "%.2f", maxWeight);
		float yMin = bottom - (bottom - top) * (minWeight - low) / (high - low);
		float yMax = bottom - (bottom - top) * (maxWeight - low) / (high - low);
		canvas.drawText(minText, left - textPaint.measureText(minText) - 4 * density, yMin, textPaint);
		if (maxWeight != minWeight) {
			canvas.drawText(maxText, left - textPaint.measureText(maxText) - 4 * density, yMax, textPaint);
		}
		// Date labels under the first and last points.
		float dateY = bottom + textPaint.getTextSize() + 4 * density;
		String firstDate = MyApp.defaultDF.format(records.get(0).getDate());
		canvas.drawText(firstDate, Math.max(getPaddingLeft(), xs[0] - textPaint.measureText(firstDate) / 2), dateY, textPaint);
		if (lastTime != firstTime) {
			String lastDate = MyApp.defaultDF.format(records.get(records.size() - 1).getDate());
			float lastWidth = textPaint.measureText(lastDate);
			canvas.drawText(lastDate, Math.min(getWidth() - getPaddingRight() - lastWidth, xs[xs.length - 1] - lastWidth / 2), dateY, textPaint);
		}
	}
}
