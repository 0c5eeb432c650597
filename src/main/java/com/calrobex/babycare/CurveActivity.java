/*
 * Charts the logged-in user's UserRecord rows: onCreate reads them once through the UserRecord
 * DAO, shows or hides an empty-state view, and fills the curveLayout frame with a CurveChartView
 * built in code. The back button only finishes the activity, and nothing is reread while it stays
 * open.
 */
package com.calrobex.babycare;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.dao.DAOFactory;
import com.calrobex.babycare.entity.UserRecord;
import com.calrobex.babycare.relative.CurveChartView;

import java.util.List;

/**
 * Weight curve of the logged-in baby's legacy records (UserRecord table), oldest first.
 */
public class CurveActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curve);
        findViewById(R.id.legacyBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // MyApp.loginUser must be set before this screen opens, since its id picks the rows and it
        // is read without a null check.
        List<UserRecord> records = DAOFactory.getUserRecordDAOInstance()
                .queryCurveByUserId(this, MyApp.loginUser.getUser_id());
        // An empty list only reveals the curveEmpty view; the chart below is still created and
        // added, just with no records.
        findViewById(R.id.curveEmpty).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        CurveChartView chart = new CurveChartView(this);
        chart.setRecords(records);
        ((FrameLayout) findViewById(R.id.curveLayout)).addView(chart,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
