/*
 * Settings screen that shows a chevron on the about row, colours the action bar with the logged-in
 * user's theme and displays the installed version name. Opening it requires MyApp.loginUser to be
 * set.
 */
package com.calrobex.babycare;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.calrobex.babycare.application.MyApp;
import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;
import com.util.Bitmap.BitmapUtil;
import com.util.dip2px.DensityUtil;

public class SettingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
	}

	private void init() {
		int Markpx = DensityUtil.dip2px(this, 12);
		int Markpx2 = DensityUtil.dip2px(this, 12);
		Drawable icon = getResources().getDrawable(R.drawable.icon_in);
		// setCompoundDrawables draws each drawable at the bounds it already has, not at its
		// intrinsic size. The icon is therefore given a 12 dp square before it is attached.
		Drawable mIcon = BitmapUtil.SetBound(icon, 0, 0, Markpx, Markpx2);
		TextView about = (TextView)findViewById(R.id.about);
		about.setCompoundDrawables(null, null, mIcon, null);
		zdyActionBar actionBar = (zdyActionBar) findViewById(R.id.actionbar);
		actionBar.setBackground(MyApp.loginUser.getTheme());
		actionBar.setTitle(R.string.setting);
		actionBar.setHomeAction(new OnBackAction(this, R.drawable.icon_menu, 0));
		final TextView tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText(getVerName(this));
	}
	/**
	 *获取当前版本名字  。
	 */
	public String getVerName(Context context) {
		// An empty string is returned when the package lookup throws NameNotFoundException, so the
		// version label shows blank.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}
}
