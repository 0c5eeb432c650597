package com.calrobex.babycare.relative;

import android.content.Context;
import android.view.View;

/**
 * Only a Context constructor exists, so create this view in code, not from XML.
 */
public class CurveChartView extends View {
	public CurveChartView(Context context) {
		super(context);
	}
}
