/*
 * Lets the logged-in user edit a baby profile (name, sex, birthdate, theme, serial number and head
 * picture) and saves it through User.save and the user DAO. Sex, birthdate, theme and serial are
 * chosen in PopWindow_Option popups that receive the shared user object. The picture goes through
 * a storage-permission request, a camera-or-gallery popup and a crop, and the result is stored
 * under files/img. If the serial is unchanged, the finish action saves at once. Otherwise it sends
 * the Bluetooth device a delete packet for the old serial, then an add packet for the new one once
 * the delete is confirmed, and saves only after both replies arrive, tracked in deleStatus,
 * addStatus and sendTime.
 */
package com.calrobex.babycare;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.dao.DAOFactory;
import com.calrobex.babycare.dao.UserDAO;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.entity.UserInfo;
import com.calrobex.babycare.relative.PopWindow_Option;
import com.soundcloud.android.crop.Crop;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;
import com.util.Bitmap.BitmapUtil;
import com.util.Bitmap.Location;
import com.util.Bitmap.SelectPicPopupWindow;
import com.util.File.FileTools;
import com.util.MD5.MD5;
import com.util.Toast.ToastUtil;
import com.util.dip2px.DensityUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;

public class DetailUserActivity extends Activity implements View.OnClickListener {
    private MyApp myApp;
    private PopupWindow pop = null;

    private ImageView imgSelect;//头像相关
    private TextView inputName, inputBirthdate, inputSerialNum, inputSex;//input部分控件
    private TextView inputThemeStyle;

    private User user;//传递过来的用户信息
    /**
     * Fetched once per activity and used both to check whether a serial is taken and to update the
     * user_info row.
     */
    private UserDAO user_InfoDAO = DAOFactory.getUserDAOInstance();

    /**
     * Serial number as it was when the screen opened; AddAction compares it with user's current
     * serial to tell whether the serial was changed here.
     */
    private int serialNum;

    private String fileName;//保存文件名
    private String filePath;//存储头像文件夹 头像路径
    private SelectPicPopupWindow menuWindow; //弹出选择器
    /**
     * Set in onClick before the picture popup is shown, and read again in onActivityResult when
     * the camera returns, so it must outlive the camera round trip.
     */
    private Uri photoUri = null;

    /**
     * Each handler holds one delayed resend of the delete or add packet.
     */
    private Handler mSendDeleHandler, mSendAddHandler;
    /**
     * Set only by device replies in displayData and cleared only by a disconnect broadcast.
     */
    private boolean deleStatus;
    private boolean addStatus;
    private byte[] addUserBuffer;
    private byte[] deleUserBuffer;
    /**
     * Time of the last packet write; packets go out only when more than 1000 ms have passed, and 0
     * means the next packet may go out at once.
     */
    private long sendTime;

    // 将资源id字符串解析为性别图标
    Html.ImageGetter imageSexGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            Drawable drawable = getResources().getDrawable(id);
            // Bounds are raw pixels, not dp, so the drawn size changes with screen density.
            drawable.setBounds(0, 0, 70, 70);
            return drawable;
        }
    };

    // 将资源id字符串解析为主题图标
    Html.ImageGetter imageThemeGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            Drawable drawable = getResources().getDrawable(id);
            // Wider 120 by 60 pixel box than the sex icon, for the theme swatch.
            drawable.setBounds(0, 0, 120, 60);
            return drawable;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        myApp = (MyApp) getApplication();

        // Ends with a slash so a bare file name can be appended directly.
        filePath = this.getFilesDir().getPath() + "/";
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mSendDeleHandler = new Handler();
        mSendAddHandler = new Handler();
        // Same object as MyApp.loginUser, so popup edits to user are visible app-wide even before
        // save.
        user = MyApp.loginUser;
        serialNum = MyApp.loginUser.getSerialNum();
        init();
    }

    private void init() {
        // Theme value is used directly as a drawable resource id for the background.
        findViewById(R.id.mainLayout).setBackgroundResource(MyApp.loginUser.getTheme());
        // The layout is shared with UserActivity: its title bar and DONE button are not used here.
        findViewById(R.id.title).setVisibility(View.GONE);
        findViewById(R.id.btn_done).setVisibility(View.GONE);
        imgSelect = (ImageView) findViewById(R.id.imgSelect);
        inputName = (EditText) findViewById(R.id.name);
        inputSex = (TextView) findViewById(R.id.sex);
        inputBirthdate = (TextView) findViewById(R.id.birthdate);
        inputThemeStyle = (TextView) findViewById(R.id.theme);
        inputSerialNum = (TextView) findViewById(R.id.serial_number);

        // Both sizes come from the same 30 dp conversion, so every field icon is square.
        int dip2px1 = DensityUtil.dip2px(this, 30);
        int dip2px2 = DensityUtil.dip2px(this, 30);
        Drawable drawable = this.getResources().getDrawable(R.drawable.icon_name);
        Drawable drawable_name = BitmapUtil.SetBound(drawable, 0, 0, dip2px1, dip2px2);
        ((TextView) findViewById(R.id.name)).setCompoundDrawables(drawable_name, null, null, null);

        drawable = this.getResources().getDrawable(R.drawable.icon_male);
        Drawable drawable_male = BitmapUtil.SetBound(drawable, 0, 0, dip2px1, dip2px2);
        ((TextView) findViewById(R.id.sex)).setCompoundDrawables(drawable_male, null, null, null);

        drawable = this.getResources().getDrawable(R.drawable.icon_date);
        Drawable drawable_date = BitmapUtil.SetBound(drawable, 0, 0, dip2px1, dip2px2);
        ((TextView) findViewById(R.id.birthdate)).setCompoundDrawables(drawable_date, null, null, null);

        drawable = this.getResources().getDrawable(R.drawable.icon_theme);
        Drawable drawable_theme = BitmapUtil.SetBound(drawable, 0, 0, dip2px1, dip2px2);
        ((TextView) findViewById(R.id.theme)).setCompoundDrawables(drawable_theme, null, null, null);

        drawable = this.getResources().getDrawable(R.drawable.icon_serial);
        Drawable drawable_serial = BitmapUtil.SetBound(drawable, 0, 0, dip2px1, dip2px2);
        ((TextView) findViewById(R.id.serial_number)).setCompoundDrawables(drawable_serial, null, null, null);

        final zdyActionBar bar = (zdyActionBar) findViewById(R.id.actionbar);
        bar.setBackground(MyApp.loginUser.getTheme());
        bar.setTitle(R.string.babyinfo);
        bar.setHomeAction(new OnBackAction(this, R.drawable.icon_back, 0));
        // The finish action; its performAction decides between a direct save and the device round
        // trip.
        bar.addAction(new AddAction());
        userview();//资料
    }

    /**
     * The stored head icon name is a file in files/img, as UserActivity and the home screen read it.
     */
    private void userview() {
        Bitmap bitmap = BitmapFactory.decodeFile(this.getFilesDir() + "/img/" + user.getHeadIcon());//文件用法
        // If the icon file is missing or undecodable, fileName stays null and editUser leaves
        // user's head icon as it is.
        if (bitmap != null) {
            imgSelect.setImageBitmap(BitmapUtil.ToRoundBitmap(bitmap));
            fileName = user.getHeadIcon();//修改的入口
        }
        String strImage;
        // Sex 0 shows female; any other value shows male.
        if (user.getSex() == 0) {
            strImage = "<img src=\"2131165387\" />\t " + getString(R.string.female);
            inputSex.setText(R.string.female);
        } else {
            strImage = "<img src=\"2131165393\" />\t " + getString(R.string.male);
            inputSex.setText(R.string.male);
        }
        inputName.setText(user.getName());
        inputBirthdate.setText(user.getBirthdate());

        // A theme value outside 1 to 3 leaves the theme field with the layout's own text.
        switch (MyApp.loginUser.getThemeStyle()) {
            case 1:
                strImage = "<img src=\"2131165407\" />\t " + getString(R.string.them1);
                inputThemeStyle.setText(R.string.them1);
                break;
            case 2:
                strImage = "<img src=\"2131165408\" />\t " + getString(R.string.them2);
                inputThemeStyle.setText(R.string.them2);
                break;
            case 3:
                strImage = "<img src=\"2131165409\" />\t " + getString(R.string.them3);
                inputThemeStyle.setText(R.string.them3);
                break;
        }
        // Shown as the serial label followed by the number, e.g. label plus 3.
        inputSerialNum.setText(getString(R.string.serial) + user.getSerialNum());
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(this.INPUT_METHOD_SERVICE);
        // Each branch hides the keyboard first so the popup is not covered by it.
        switch (v.getId()) {
            case R.id.inputSexLayout:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The integer picks the popup kind: 2 sex, 1 birthdate, 3 theme, 4 serial; the
                // chosen value is written into the given TextView.
                PopWindow_Option.showPopWindow(pop, v, this, inputSex, null, 2, user);
                break;
            case R.id.inputBirthdateLayout:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                PopWindow_Option.showPopWindow(pop, v, this, inputBirthdate, null, 1, user);
                break;
            case R.id.imgSelect:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // An array so the anonymous consumer below can set it.
                final boolean[] writeGranted = {false};
                RxPermissions rxPermission = new RxPermissions(this);
                // requestEach emits one Permission per requested name, here just the storage write
                // permission.
                rxPermission
                        .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    writeGranted[0] = true;
                                }
                                if (permission.granted) {//权限同意
                                    if (writeGranted[0]) {
                                        try {
                                            // Same fixed temp file name on external storage every
                                            // time; its Uri is what the camera is given.
                                            File mCurrentPhotoFile = FileTools.getFileDirAndFileName(Environment.getExternalStorageDirectory().getPath() + "/DrarebexTmp",
                                                    "cache1.jpg");

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {                //Android7.0以上通过FileProvider获取Uri
                                                try {
                                                    photoUri = FileProvider.getUriForFile(DetailUserActivity.this, getPackageName() + ".fileprovider", mCurrentPhotoFile);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content).getRootView();
                                                    ToastUtil.showToast(DetailUserActivity.this, "Failed to create file");
                                                    return;
                                                }
                                            } else {
                                                photoUri = Uri.fromFile(mCurrentPhotoFile);
                                            }
                                        } catch (IOException e) {
                                            ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content).getRootView();
                                            ToastUtil.showToast(DetailUserActivity.this, "Failed to create file");
                                            return;
                                        }

                                        // Built once and reused on later taps.
                                        if (menuWindow == null)
                                            menuWindow = new SelectPicPopupWindow(DetailUserActivity.this, itemsOnClick);
                                        menuWindow.toggleBright();
                                        // Offset up by the navigation bar height so the popup sits
                                        // above it.
                                        menuWindow.showAtLocation((View) findViewById(R.id.imgSelect), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, Location.getNavigationBarHeight(DetailUserActivity.this));//获取脚部
                                    }

                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // Both denial cases, with or without a rationale, show the
                                    // same refusal toast.
                                    ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content).getRootView();
                                    ToastUtil.showToast(DetailUserActivity.this, getString(R.string.permissions_refuse));
                                } else {
                                    ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content).getRootView();
                                    ToastUtil.showToast(DetailUserActivity.this, getString(R.string.permissions_refuse));
                                }
                            }
                        });

                break;
            case R.id.inputThemeLayout:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                PopWindow_Option.showPopWindow(pop, v, this, inputThemeStyle, null, 3, user);
                break;
            case R.id.inputSerialLayout:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                PopWindow_Option.showPopWindow(pop, v, this, inputSerialNum, null, 4, user);//删除部分用户信息要有显示界面
                break;
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Dismissed first so the popup is gone when the camera or gallery screen opens.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // When request code 1 returns OK, onActivityResult crops photoUri, the file
                    // set up in onClick.
                    BitmapUtil.startCamearPicCut(DetailUserActivity.this, photoUri);
                    break;

                case R.id.btn_pick_photo:
                    BitmapUtil.CropPickImage(DetailUserActivity.this);
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * Finish button on the action bar; its label is the finish string and it has no icon.
     */
    private class AddAction extends zdyActionBar.AbstractAction {
        public AddAction() {
            super(0, R.string.finish);
        }

        @Override
        public void performAction(View view) {
            // Serial unchanged: no device traffic is needed, so save and close if validation
            // passes.
            if (serialNum == user.getSerialNum()) {
                if (editUser()) {
                    onBackPressed();//return
                }
            } else {
                // New serial must not belong to another stored user, and the device must be
                // connected.
                if (user_InfoDAO.queryBySerial(DetailUserActivity.this, user.getSerialNum()) == null) {
                    if (MyApp.mBluetoothLeService.ismConnect()) {
                        // Taps within 1000 ms of the last write are ignored, so repeated taps
                        // don't flood the device.
                        if (System.currentTimeMillis() - sendTime > 1000) {
                            // Same array as MyApp.deleUserBuffer, so the bytes below are written
                            // into that shared buffer.
                            deleUserBuffer = MyApp.deleUserBuffer;
                            // The hex round trip gives back the same number for non-negative
                            // serials; old serial 2 gives byte 2 = 2 and byte 8 = 81 + 2 = 83.
                            deleUserBuffer[2] = (byte) Integer.parseInt(Integer.toHexString(serialNum), 16);
                            deleUserBuffer[8] = (byte) (81 + Integer.parseInt(Integer.toHexString(serialNum), 16));
                            Log.d("aaaa", "OnAdding: " + serialNum);
                            // One resend after MyApp.mSendTimes ms, skipped if the device has
                            // confirmed the delete by then.
                            mSendDeleHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!deleStatus) {
                                        MyApp.mBluetoothLeService.writeCharacteristic(deleUserBuffer);
                                        sendTime = System.currentTimeMillis();
                                    }
                                }
                            }, MyApp.mSendTimes);
                            MyApp.mBluetoothLeService.writeCharacteristic(deleUserBuffer);
                            sendTime = System.currentTimeMillis();
                        }
                    } else {
                        // Not connected: nothing is sent and nothing is saved.
                        Toast.makeText(DetailUserActivity.this, getString(R.string.connEditMess), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Serial already used by another user: nothing is sent.
                    Toast.makeText(DetailUserActivity.this, getString(R.string.serialExisting), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Checks sex, name and birthdate in that order and stops at the first empty one. The name and
     * head icon are copied into user here and the user is saved.
     */
    private boolean editUser() {
        if (inputSex.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.please_selectsex, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (inputName.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.please_inputname, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (inputBirthdate.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.please_selectbirthdate, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            //头像问题
            if (fileName != null) {
                // When fileName is set, from userview or saveBitmap, it replaces whatever head
                // icon user holds.
                user.setHeadIcon(fileName);//头像资源
            }
            user.setName(inputName.getText().toString());
            // Saving user before the user_info update means the copied fields below come from the
            // edited user.
            user.save();
            // The legacy user list reads user_info: keep that baby's row in step with the edit.
            UserInfo info = user_InfoDAO.queryById(this, user.getUser_id());
            // With no user_info row for this id, only the user record is saved.
            if (info != null) {
                info.setName(user.getName());
                info.setSex(user.getSex());
                info.setHeadIcon(user.getHeadIcon());
                info.setSerialNum(user.getSerialNum());
                try {
                    // If the birthdate string doesn't parse with MyApp.defaultDF, the old
                    // birthdate stays and the other fields are still updated.
                    info.setBirthdate(MyApp.defaultDF.parse(user.getBirthdate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                user_InfoDAO.update(this, info);
            }
            return true;
        }
    }

    // Handles events fired by the Service.
// ACTION_DATA_NOTIFY: received data from the device.
// ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions in makeGattUpdateIntentFilter reach here.
            String action = intent.getAction();
            if ("com.drarebex.food.ACTION_DATA_NOTIFY".equals(action)) {
                displayData(intent.getStringExtra("com.drarebex.food.EXTRA_DATA"));
            } else if ("com.drarebex.food.ACTION_GATT_DISCONNECTED".equals(action)) {
                // After a disconnect, the next finish tap starts again from the delete packet.
                deleStatus = false;
                addStatus = false;
            }
        }
    };

    public void displayData(String data) {
        if (data != null) {
            // Device data arrives as dash-separated fields; anything with fewer than three fields
            // is skipped.
            String[] strs = data.split("-");
            if (strs.length >= 3) {
                // Reply "A5-51-n" confirms the delete when n, read as decimal, equals the old
                // serial; the equals checks run first, so other replies are never parsed.
                if (strs[0].equals("A5") && strs[1].equals("51") && Integer.valueOf(strs[2]) == serialNum) {
                    // The first delete reply lets the add go out at once, however soon after the
                    // delete's write it comes.
                    if (!deleStatus) {
                        sendTime = 0;
                    }
                    deleStatus = true;
                }
                // Reply "A5-50-n" confirms the add when n equals the new serial.
                if (strs[0].equals("A5") && strs[1].equals("50") && Integer.valueOf(strs[2]) == user.getSerialNum()) {
                    addStatus = true;
                }
                // The add goes out only after the delete is confirmed, with the same 1000 ms
                // throttle (counted from the add's own writes) and one delayed resend.
                if (deleStatus && !addStatus) {
                    // Example: old serial 2 and new serial 5; after "A5-51-2", sendTime is 0, so
                    // the add goes out at once.
                    if (System.currentTimeMillis() - sendTime > 1000) {
                        addUserBuffer = MyApp.newUserBuffer;
                        // New serial 5 gives byte 2 = 5 and byte 8 = 80 + 5 = 85; the array is
                        // MyApp.newUserBuffer itself.
                        addUserBuffer[2] = (byte) Integer.parseInt(Integer.toHexString(user.getSerialNum()), 16);
                        addUserBuffer[8] = (byte) (80 + Integer.parseInt(Integer.toHexString(user.getSerialNum()), 16));
                        // One resend after MyApp.mSendTimes ms unless "A5-50-n" has arrived by
                        // then.
                        mSendAddHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!addStatus) {
                                    MyApp.mBluetoothLeService.writeCharacteristic(addUserBuffer);
                                    sendTime = System.currentTimeMillis();
                                }
                            }
                        }, MyApp.mSendTimes);
                        MyApp.mBluetoothLeService.writeCharacteristic(addUserBuffer);
                        sendTime = System.currentTimeMillis();
                    }
                }
            }
            // Both confirmations in: save and close; if validation fails the screen stays open and
            // any later reply retries the save.
            if (addStatus && deleStatus) {
                if (editUser()) {
                    onBackPressed();
                }
            }
        }
    }

    /**
     * Lists the two broadcast actions the receiver handles, data received and disconnected.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.drarebex.food.ACTION_DATA_NOTIFY");
        intentFilter.addAction("com.drarebex.food.ACTION_GATT_DISCONNECTED");
        return intentFilter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From Android 13 the export flag can be passed, keeping the receiver private to the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Replies that arrive while the screen is paused are not seen, so the flags keep their
        // last values.
        unregisterReceiver(mGattUpdateReceiver);
    }

    /*
     * 在下面进行图片裁剪
     */
    private void startPhotoZoom(Uri uri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪区域的宽
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // 下面这个return-data为true,直接返回Bitmap
        intent.putExtra("return-data", true);
        // Square 150 by 150 pixel crop through the system crop action, with the bitmap returned in
        // the result under request code 4.
        startActivityForResult(intent, 4);
    }


    //这个是在调用完系统照相机或者图片之后的回调方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera (1) and gallery results both go to the crop step; only the crop result updates
        // the picture.
        switch (requestCode) {
            case 1: {   //相机
                if (resultCode == RESULT_OK) {
                    BitmapUtil.beginCrop(this, photoUri);
                }
                break;
            }
            case Crop.REQUEST_PICK: {   //相册
                if (resultCode == RESULT_OK) {
                    // Gallery result carries the picked image Uri in the intent data.
                    BitmapUtil.beginCrop(this, data.getData());
                }
                break;
            }
            case Crop.REQUEST_CROP: {   //裁剪完成
                if (resultCode == RESULT_OK) {
                    // Crop finished with OK: load, store and show the new picture.
                    setPicToView(data);//显示裁剪后的图片
                } else if (resultCode == Crop.RESULT_ERROR) {
                    // On crop failure the error message is shown and the picture is unchanged.
                    Toast.makeText(this, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
                }

                break;
            }
            default:
                break;
        }
    }

    //任务完成后选取最终图片
    private void setPicToView(Intent picdata) {
        Bitmap photo = null;
        // Null when the crop gave no output Uri, and then nothing changes.
        Uri uri = Crop.getOutput(picdata);
        if (null != uri) {
            Bitmap bitmap = null;
            try {
                // On IOException bitmap stays null and the picture is left unchanged.
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            //解析返回的图片成bitmap
            photo = bitmap;
            if (photo != null) {
                String filepath = this.getFilesDir().getPath() + "/img/";
                String[] file;
                // If this returns null, the method returns before setting the head icon, though
                // the tmp file below is already written.
                file = BitmapUtil.SaveBitmap(filepath, photo, "");
                File file1 = new File(filepath, user.getUser_id() + "tmp.jpg");
                BitmapUtil.SaveBitmapFile(photo, filepath, file1);
                if (file == null) {
                    return;
                } else {
                    // Head icon becomes the user id followed by tmp.jpg, the file just written to
                    // files/img.
                    user.setHeadIcon(user.getUser_id() + "tmp.jpg");
                    imgSelect.setImageBitmap(BitmapUtil.ToRoundBitmap(photo));
                }
            }
        }
    }

    private void saveBitmap(String filepath, Bitmap photo) {
        // Time fields are filled by setToNow in the GMT+8 zone.
        Time t = new Time("GMT+8");
        t.setToNow();
        int year = t.year;
        // Time.month runs from 0 to 11, so the month in the string is one less than the calendar
        // month.
        int month = t.month;
        int day = t.monthDay;
        int min = t.minute;
        String currenttime = "" + year + "-" + month + "- " + day + "- " + t.hour + "- " + min + "- " + t.second;
        // Name is the MD5 of the timestamp string plus .jpg, and is what editUser later stores as
        // the head icon.
        fileName = MD5.Md5(currenttime) + ".jpg";//底部资料！！用来赋值  通过这个字符串只能调用到头像的数据内容以后用的时候使用  调用的时候使用这个fileName加上文件路径才能查到数据
        File path = new File(filepath, fileName);
        // A file left from an earlier save with the same name is removed first.
        if (path.exists()) {
            path.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // Written as PNG; the quality value has no effect for PNG.
            photo.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
