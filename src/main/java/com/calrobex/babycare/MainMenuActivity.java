/*
 * Main menu screen that opens the other app sections and lets the user replace the title picture.
 * Menu buttons forward the launching intent, with its extras, to the chosen activity. The photo
 * button asks for storage permission, prepares a camera target URI and shows a camera or gallery
 * popup. Results come back through onActivityResult. Both picture paths scale the image so its
 * longer side is at most 800 px, save it through saveBitmap and display it. The camera path
 * decodes on a worker thread and hands display to mHandler, while the gallery path runs on the
 * main thread.
 */
package com.calrobex.babycare;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.calrobex.babycare.util.QuitDialog;
import com.soundcloud.android.crop.Crop;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.util.Bitmap.BitmapUtil;
import com.util.Bitmap.Location;
import com.util.Bitmap.SelectPicPopupWindow;
import com.util.File.FileTools;
import com.util.MD5.MD5;
import com.util.Page.PageViews;
import com.util.Toast.ToastUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainMenuActivity extends Activity implements View.OnClickListener{
	/**
	 * Created on the first permission grant and reused for later taps.
	 */
	private SelectPicPopupWindow menuWindow;					//弹出选择对话框
	/**
	 * Camera output target, set in the permission callback before the popup appears and read back
	 * by setPicToView().
	 */
	private Uri photoUri = null;
	/**
	 * Written by the camera worker thread and read by mHandler when message 0 arrives.
	 */
	private Bitmap newbm = null;
	private ImageView titleImg;
	private String fileName;									//照片的文件名
	/**
	 * App files directory with a trailing slash. Title pictures are saved here and loaded from
	 * here.
	 */
	private String filePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);
		PageViews.getInstance().addActivity("MainMenuActivity", this);
		init();
	}


	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread where
	 * the ImageView may be changed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				if (newbm != null) {
					titleImg.setImageBitmap(newbm);
				}
			}
		}
	};

	private void init() {
		filePath = getFilesDir().getPath() + "/";
		titleImg = (ImageView)findViewById(R.id.titleImg);
		//路径
		String path = getFilesDir().getPath() + "/img/";
		File filePP = new File(path);
		if (!filePP.exists()) {
			// mkdir creates only the last path level, which is enough because the files directory
			// already exists.
			filePP.mkdir();
		}
		//读取已保存的图片并显示
		SharedPreferences mShareds = getSharedPreferences("sp", Activity.MODE_PRIVATE);
		// Null until a picture has been saved. The decode then targets a file that does not exist,
		// returns null, and the layout's default image stays.
		String menuImg = mShareds.getString("MenuImgName", null);
		Bitmap bm = BitmapFactory.decodeFile(getFilesDir().getPath() + "/" + menuImg);
		if (bm != null) {
			titleImg.setImageBitmap(bm);
		}
	}

	@Override
	public void onClick(View v) {
		// Reusing the launching intent carries its extras on to the selected screen.
		Intent intent = getIntent();
		InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		switch (v.getId()) {
			case R.id.userMenu:
				intent.setClass(this, ListUserActivity.class);
				startActivity(intent);
				break;
			case R.id.curveMenu:
				intent.setClass(this, CurveActivity.class);
				startActivity(intent);
				break;
			case R.id.noteMenu:
				intent.setClass(this, ListSortActivity.class);
				startActivity(intent);
				break;
			case R.id.setMenu:
				intent.setClass(this, SettingActivity.class);
				startActivity(intent);
                break;
			case R.id.weighMenu:
				intent.setClass(this, WeighActivity.class);
				startActivity(intent);
				break;
			case R.id.takePhotoss:
				imm.hideSoftInputFromWindow(v.getWindowToken(),0); //强制隐藏键盘
				// A one-element array gives the anonymous Consumer a value it can change, which a
				// plain local variable would not allow.
				final boolean[] mwrite = {false};

				RxPermissions rxPermissions = new RxPermissions(this);
				// requestEach emits one Permission object for each requested permission. Only
				// WRITE_EXTERNAL_STORAGE is requested, so the callback fires once.
				rxPermissions
						.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.subscribe(new Consumer<Permission>() {
							@Override
							public void accept(Permission permission) throws Exception {
								if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
									mwrite[0] = true;
								}
								if (permission.granted) {
									// 用户已经同意该权限
									if (mwrite[0]) {
										try {
 											// An IOException while building the target file is
 											// caught below and shows a toast instead of opening
 											// the popup.
 											File file = FileTools.getFileDirAndFileName(Environment.getExternalStorageDirectory().getPath()+"/ExampleCoTmp","cache1.jpg");

											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
												try {
													photoUri = FileProvider.getUriForFile(MainMenuActivity.this, getPackageName() + ".fileprovider", file);
												} catch (Exception e) {
													e.printStackTrace();
													final ViewGroup cView = (ViewGroup)findViewById(R.id.content).getRootView();
													ToastUtil.showToast(MainMenuActivity.this,"Failed to create file");
													return;
												}
											}else{
												photoUri = Uri.fromFile(file);
											}

										} catch (IOException e1) {
											final ViewGroup cView = (ViewGroup)findViewById(R.id.content).getRootView();
											ToastUtil.showToast(MainMenuActivity.this,"Failed to create file");
											return;
										}
										if (menuWindow == null) {
											menuWindow = new SelectPicPopupWindow(MainMenuActivity.this, itemsOnClick);
										}
										menuWindow.toggleBright();
										// The y offset is the navigation bar height, which keeps
										// the popup above the system buttons.
										menuWindow.showAtLocation((View) findViewById(R.id.titleImg), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, Location.getNavigationBarHeight(MainMenuActivity.this));
									}
								} else if (permission.shouldShowRequestPermissionRationale) {
									final ViewGroup cView = (ViewGroup)findViewById(R.id.content).getRootView();
									ToastUtil.showToast(MainMenuActivity.this,getString(R.string.permissions_refuse));
								} else {
									final ViewGroup cView = (ViewGroup)findViewById(R.id.content).getRootView();
									ToastUtil.showToast(MainMenuActivity.this,getString(R.string.permissions_refuse));
								}
							}
						});
				break;
			default:break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// REQUEST_PICK carries the chosen image Uri in the result Intent. 3 reads the picture back
			// from photoUri.
			case Crop.REQUEST_PICK:
				if (resultCode == Activity.RESULT_OK) {
					setPicToView(data);
				}
				break;
			case 3:
				// photoUri is null when the process was recreated while the camera was open.
				if(resultCode == Activity.RESULT_OK && photoUri != null) {
					// Reading the full camera image can be slow, so it runs off the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							setPicToView();
						}
					}).start();
				}
				break;
			default :
				break;
		}
	}

	private void setPicToView() {
		Bitmap photo = null;
		try {
			photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Nothing to show when the picture could not be read; the current title image stays.
		if (photo == null) {
			return;
		}
		Matrix matrix = new Matrix();
		float ratio = 1.0f;
		// Only the longer side is tested, and a square image uses the height. A 3200x2400 photo
		// gets ratio 0.25 and becomes 800x600. A 600x1000 photo gets ratio 0.8 and becomes
		// 480x800. Images below 800 px keep ratio 1.
		if (photo.getWidth() > photo.getHeight()) {
			if (photo.getWidth() >= 800) {
				ratio = 800.0f / photo.getWidth();
			}
		} else {
			if (photo.getHeight() >= 800) {
				ratio = 800.0f / photo.getHeight();
			}
		}
		matrix.postScale(ratio, ratio);
		newbm = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
		saveBitmap(filePath, newbm);
		// The message is sent after saving, so the handler shows a bitmap whose name is already
		// stored in the preferences.
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Gallery result path. It runs on the main thread and sets the ImageView directly, using a
	 * local newbm instead of the shared field.
	 */
	private void setPicToView(Intent picdata) {
		if (picdata != null) {
			Bitmap photo = null;
			Uri uri = picdata.getData();
			ContentResolver cr = this.getContentResolver();
			// try-with-resources closes the stream whether or not decoding succeeds.
			try (InputStream in = cr.openInputStream(uri)) {
				photo = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// An image that cannot be opened or decoded leaves the current title image.
			if (photo == null) {
				return;
			}

			Matrix matrix = new Matrix();

			float ratio = 1.0f;
			if (photo.getWidth() > photo.getHeight()) {
				if (photo.getWidth() >= 800) {
					ratio = 800.0f / photo.getWidth();
				}
			} else {
				if (photo.getHeight() >= 800) {
					ratio = 800.0f / photo.getHeight();
				}
			}

			matrix.postScale(ratio, ratio);
			Bitmap newbm = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
					photo.getHeight(), matrix, true);
			saveBitmap(filePath, newbm);
			titleImg.setImageBitmap(newbm);
		}
	}

	/**
	 * @brief 存储图片
	 *
	 */
	private void saveBitmap(String dir2, Bitmap bitmap) {
		// The name is the MD5 of the GMT+8 time to the second. Time.month is 0-based, so March
		// gives 2. Saves within the same second produce the same name. The previous title image's
		// file is deleted first.
		Time t = new Time("GMT+8");
		t.setToNow();

		int year = t.year;
		int month = t.month;
		int date = t.monthDay;
		int min = t.minute;
		int sec = t.second;
		String mSourceStr = "" + year + "-" + month + "- " + date + "- " + t.hour + "- " + min + "- " + sec;
		String keyContent = MD5.Md5(mSourceStr);

		fileName = keyContent + ".jpg";

		File dirFile = new File(dir2, fileName);

		// The stored name is replaced before the new file is written, so a failed write leaves a
		// name whose file is missing, and init then shows the default image.
		SharedPreferences mShareds = this.getSharedPreferences("sp", Activity.MODE_PRIVATE);
		String oldName = mShareds.getString("MenuImgName", null);
		if (oldName != null) {
			// When the new name matches the old one within the same second, this deletes the file
			// that is about to be rewritten.
			new File(dir2, oldName).delete();
		}
		SharedPreferences.Editor mEditor = mShareds.edit();
		mEditor.putString("MenuImgName", fileName);
		// commit writes synchronously, so the new name is in the preferences before the image file
		// is created.
		mEditor.commit();

		if (dirFile.exists()) {
			dirFile.delete(); //删除同名文件

		}
		try {
			FileOutputStream out = new FileOutputStream(dirFile);
			// Data is written in PNG format whatever the file name says, and the quality value of
			// 100 has no effect for PNG.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 实现的图标选择监听
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup closes before the chosen camera or gallery flow starts. Both return
			// through onActivityResult.
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.btn_take_photo:
					BitmapUtil.startCamearPicCut2(MainMenuActivity.this, photoUri);
					break;
				case R.id.btn_pick_photo:
					BitmapUtil.CropPickImage(MainMenuActivity.this);
					break;
				default:
					break;
			}
		}
	};
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reacting only to ACTION_DOWN shows the quit dialog once per press. That press is not
		// passed on to super, which would finish the screen on key up; other events are.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {//如果返回是按下去 而不是抬起来
			switch(event.getKeyCode()){
				case KeyEvent.KEYCODE_BACK:
					//确认退出提示
					QuitDialog.Exit(MainMenuActivity.this);
					return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

}
