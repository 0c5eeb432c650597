/*
 * Shows a form for creating or editing a User profile (name, sex, birthdate, theme, device serial
 * number and a round head photo), stores it with LitePal and sends add or delete commands to a
 * Bluetooth LE device through MyApp.mBluetoothLeService. Intent extras pick the mode: with isEdit
 * the stored User with the given user_id is loaded and shown, otherwise a new User gets the next
 * user_id. Saving checks the form, writes the add command, stores the row and makes it the login
 * user. Deleting removes the row and its diary records, then sends the delete command plus one
 * delayed resend. A head photo passes through a permission request, camera or gallery, a rotation
 * fix and a crop in onActivityResult before it is written under files/img.
 */
package com.calrobex.babycare;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.dao.DAOFactory;
import com.calrobex.babycare.dao.UserDAO;
import com.calrobex.babycare.entity.DiaryRecord;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.relative.PopComDialog;
import com.calrobex.babycare.relative.PopWindow_Option;
import com.calrobex.babycare.util.LengthFilter;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.image.ImageLoader;
import com.soundcloud.android.crop.Crop;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.util.Bitmap.BitmapUtil;
import com.util.Bitmap.Location;
import com.util.Bitmap.PhotoUtil;
import com.util.Bitmap.SelectPicPopupWindow;
import com.util.Page.PageViews;
import com.util.Toast.ToastUtil;
import com.util.dip2px.DensityUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.litepal.LitePal;

public class UserActivity extends Activity implements View.OnClickListener {
    Button btnDelete;
    TitleBar actionBar;
    private TextView inputName;
    private PopupWindow pop = null;
    private TextView inputSex;
    private TextView inputBirthdate;
    private TextView inputThemeStyle;
    private ImageView imgSelect;
    private TextView inputSerialNum;
    /**
     * Set from the "firstUse" extra; when true, saving opens TabActivity and Back asks before
     * quitting instead of simply leaving.
     */
    private boolean firstUse;
    /**
     * Set from the "isEdit" extra; decides whether user is loaded from the database and later
     * updated by row id, or saved as a new row.
     */
    private boolean isEdit;
    /**
     * Runs the delayed resend of the delete command on this activity's thread.
     */
    private Handler mSendDeleHandler;

    /**
     * The record the form edits; the option popups receive this same object, and doneProcss reads
     * its serial number from it.
     */
    private User user = new User();
    private MyApp myApp;
    private UserDAO user_InfoDAO = DAOFactory.getUserDAOInstance();
    /**
     * The user_id extra, used only in edit mode to find the stored User.
     */
    private int user_id;
    private int serialNum;

    private boolean addStatus;
    private byte[] addUserBuffer;
    private boolean deleStatus;
    private byte[] deleUserBuffer;
    /**
     * Time in milliseconds of the last delete command write; a new delete is sent only when more
     * than 1000 ms have passed since then.
     */
    private long sendTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        mSendDeleHandler = new Handler();
        myApp = (MyApp) this.getApplication();
        // One mkdir is enough because getFilesDir() already exists, so only the img folder below
        // it can be missing; head photos are saved and loaded from here.
        String imgDir = getFilesDir().getPath() + "/img/";
        File file = new File(imgDir);
        if (!file.exists()) {
            file.mkdir();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // With no extras all three flags stay false and user_id stays 0, so the screen opens as a
        // plain "new user" form.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            firstUse = bundle.getBoolean("firstUse");
            isEdit = bundle.getBoolean("isEdit");
            user_id = bundle.getInt("user_id");

            if (isEdit) {
                // LitePal matches on the user_id column, not on the row id that update and delete
                // use later.
                user = LitePal.where("user_id==?", user_id + "").findFirst(User.class);
            }
        }
        // 视图层
        init();
    }

    private void init() {
        /**
         * 主界面背景图设置
         */
        findViewById(R.id.mainLayout).setBackgroundResource(R.color.warm_purple);
        imgSelect = findViewById(R.id.imgSelect);
        inputName = (EditText) findViewById(R.id.name);
        inputSex = (TextView) findViewById(R.id.sex);
        inputBirthdate = (TextView) findViewById(R.id.birthdate);
        inputThemeStyle = (TextView) findViewById(R.id.theme);
        inputSerialNum = (TextView) findViewById(R.id.serial_number);
        btnDelete = findViewById(R.id.btn_delete);
        DensityUtil.dip2px(this, 30);
        DensityUtil.dip2px(this, 30);
        actionBar = (TitleBar) findViewById(R.id.title);

        Drawable icon = actionBar.getRightIcon();
        if(icon != null) {
            // setCompoundDrawables draws a drawable at its bounds, so the bounds (20 by 20 dp
            // here) must be set first or the icon shows at the wrong size.
            icon.setBounds(0, 0, DensityUtil.dip2px(this, 20f), DensityUtil.dip2px(this, 20f));
            actionBar.getRightView().setCompoundDrawables(null, null, icon, null);
        }

        Drawable icon2 = actionBar.getLeftIcon();
        if(icon2 != null) {
            icon2.setBounds(0, 0, DensityUtil.dip2px(this, 20f), DensityUtil.dip2px(this, 15f));      // 设置图片显示大小
            actionBar.getLeftView().setCompoundDrawables(null, null, icon2, null);
        }
        actionBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }


            @Override
            public void onTitleClick(View v) {


            }

            @Override
            public void onRightClick(View v) {
                doneProcss();
            }
        });
        actionBar.setTitle(R.string.user);

        // Edit mode fills the fields from the loaded User; a sex value of 1 shows as male and any
        // other value as female.
        if (isEdit) {
            inputName.setText(user.getName());
            inputBirthdate.setText(user.getBirthdate());
            // The serial number is shown after a label string, so the text of this field is not
            // the bare number.
            inputSerialNum.setText(getString(R.string.serial) + user.getSerialNum());
            if (1 == user.getSex()) {
                inputSex.setText(R.string.genderMale);
            } else {
                inputSex.setText(R.string.genderFemale);
            }
            if (!TextUtils.isEmpty(user.getHeadIcon())) {
                ImageLoader.loadCircleImage(imgSelect, getFilesDir().getPath() + "/img/" + user.getHeadIcon());
            }
            actionBar.setRightTitle(R.string.operation_save);
            // Only an existing user can be deleted, so the delete button is shown in edit mode
            // alone.
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            // A new user's id is the last stored User's user_id plus one, for example 4 gives 5;
            // an empty table starts at 1.
            User lastUser = LitePal.findLast(User.class);
            if (lastUser != null) {
                user.setUser_id(lastUser.getUser_id() + 1);
            } else {
                user.setUser_id(1);
            }
        }
        /* 输入姓名字数限制 */
        inputName.setFilters(new InputFilter[]{new LengthFilter(16)});
    }


    /**
     * Checks run in order and the first failure shows its toast and stops: name, sex, birthdate,
     * then a serial number of 0, which means none has been chosen yet.
     */
    private void doneProcss() {
        if (inputName.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.please_inputname, Toast.LENGTH_SHORT).show();
            return;
        }
        if (inputSex.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.please_selectsex, Toast.LENGTH_SHORT).show();
            return;
        }
        if (inputBirthdate.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.please_selectbirthdate, Toast.LENGTH_SHORT).show();
            return;
        }
        if (user.getSerialNum() == 0) {
            Toast.makeText(this, R.string.please_selectserial, Toast.LENGTH_SHORT).show();
            return;
        }

        // No copy is made, so the bytes are written into MyApp's shared newUserBuffer itself.
        byte[] addUserBuffer = MyApp.newUserBuffer;
        // Converting to a hex string and parsing it back as hex gives the same number, so byte 2
        // is the serial number; for serial 3 byte 2 is 3 and byte 8 is 0x50 + 3 = 0x53.
        addUserBuffer[2] = (byte) Integer.parseInt(Integer.toHexString(user.getSerialNum()), 16);
        addUserBuffer[8] = (byte) (0x50 + Integer.parseInt(Integer.toHexString(user.getSerialNum()), 16));
        // The add command is written before the row is stored; addUser always returns true, so the
        // screen then always closes.
        MyApp.mBluetoothLeService.writeCharacteristic(addUserBuffer);

        if (addUser()) {
            // On first use the app moves on to TabActivity; otherwise it returns to the screen
            // that opened this one.
            if (firstUse) {
                finish();
                Intent intent = new Intent();
                intent.setClass(UserActivity.this, TabActivity.class);
                startActivity(intent);
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each option row hides the keyboard before its popup opens; the number passed to
        // showPopWindow picks the option: 1 birthdate, 2 sex, 3 theme, 4 serial number.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (view.getId()) {
            case R.id.btn_done:
                doneProcss();
                break;
            case R.id.imgSelect:
                selectImg(view, imm);
                break;
            case R.id.inputBirthdateLayout:
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                PopWindow_Option.showPopWindow(pop, view, UserActivity.this, inputBirthdate, null, 1, user);
                break;
            case R.id.inputSexLayout:
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                PopWindow_Option.showPopWindow(pop, view, UserActivity.this, inputSex, null, 2, user);
                break;
            case R.id.inputThemeLayout:
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                PopWindow_Option.showPopWindow(pop, view, UserActivity.this, inputThemeStyle, null, 3, user);
                break;
            case R.id.inputSerialLayout:
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                PopWindow_Option.showPopWindow(pop, view, UserActivity.this, inputSerialNum, null, 4, user);
                break;
            case R.id.btn_delete:

                final PopComDialog deleteDialog = new PopComDialog(UserActivity.this);
                deleteDialog.setPopupGravity(Gravity.CENTER);
                // The confirm popup fades from fully transparent to opaque over 1000 ms.
                deleteDialog.setShowAnimator(ObjectAnimator.ofFloat(deleteDialog.getContentView(), "alpha", 0.0f, 1.0f).setDuration(1000));
                //显示PopupWindow
                deleteDialog.showPopupWindow();
                deleteDialog.setContent(getString(R.string.operation_delete));
                deleteDialog.onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Either dialog button closes the popup, but only the confirm button
                        // deletes.
                        deleteDialog.dismiss();
                        if (v.getId() == R.id.tv_dialog_message_confirm) {
                            // The row is deleted by its database id, while diary records are
                            // matched by the user's user_id, so both ids must refer to this user.
                            LitePal.delete(User.class, user.getId());
                            LitePal.deleteAll(DiaryRecord.class, "userid = ?", String.valueOf(user.getUser_id()));
                            // If the deleted user was logged in, the first remaining user becomes
                            // the login user; with none left, loginUser is unchanged.
                            if (user.getId() == MyApp.loginUser.getId()) {
                                List<User> users = LitePal.findAll(User.class);
                                if (users.size() >= 1) {
                                    MyApp.loginUser = users.get(0);
                                }
                            }
                            // Deletion in the database happens either way; the device command is
                            // sent only while connected, and a second confirm within 1000 ms of
                            // the last send skips it.
                            if (MyApp.mBluetoothLeService.ismConnect() && System.currentTimeMillis() - sendTime > 1000) {

                                serialNum = user.getSerialNum();
                                deleUserBuffer = MyApp.deleUserBuffer;
                                // Same byte layout as the add command, with 0x51 in place of 0x50:
                                // serial 3 gives byte 2 = 3 and byte 8 = 0x54.
                                deleUserBuffer[2] = (byte) Integer
                                        .parseInt(Integer.toHexString(serialNum), 16);
                                deleUserBuffer[8] = (byte) (0x51 + Integer
                                        .parseInt(Integer.toHexString(serialNum), 16));
                                Log.d("aaaa", "OnAdding: " + serialNum);

                                // After MyApp.mSendTimes milliseconds the command is written a
                                // second time, unless deleStatus has become true by then.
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
                            onBackPressed();
                            return;
                        }
                    }
                });
                break;
            default:
        }
    }

    /**
     * Created on the first granted permission result and reused afterwards.
     */
    private SelectPicPopupWindow menuWindow;
    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_pick_photo:
                    //选择图片
                    BitmapUtil.CropPickImage(UserActivity.this);
                    break;
                case R.id.btn_take_photo:
                    //拍照
                    if (MyApp.Developer_Mode > 5 && MyApp.Developer_Mode < 7) {
                        inputTitleDialog();
                    }
                    // The returned Uri is where the camera writes the photo, and request code 1
                    // reads it back.
                    photoUri = BitmapUtil.startCamearPicCut(UserActivity.this, photoUri);
                    break;
                default:
                    break;
            }


        }

    };

    /**
     * requestEach reports each permission on its own; the one-element array lets the inner
     * callback set a flag that a plain local variable could not.
     */
    private void selectImg(View view, InputMethodManager imm) {
        final boolean[] premission = {false};
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        RxPermissions permissions = new RxPermissions(UserActivity.this);

        permissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    premission[0] = true;
                }
                // The photo popup opens only when write access to external storage is granted; a
                // refusal, with or without a rationale, shows the same toast.
                if (permission.granted) {
                    if (premission[0]) {
                        // 直接执行操作
                        if (menuWindow == null) {
                            menuWindow = new SelectPicPopupWindow(UserActivity.this, itemsOnClick);
                        }
                        menuWindow.toggleBright();
                        //显示窗口
                        menuWindow.showAtLocation((View) UserActivity.this.findViewById(R.id.imgSelect),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, Location.getNavigationBarHeight(UserActivity.this)); //设置layout在PopupWindow中显示的位置
                    }

                } else if (permission.shouldShowRequestPermissionRationale) {
                    ViewGroup contentView = (ViewGroup) findViewById(R.id.content).getRootView();
                    ToastUtil.showToast(UserActivity.this, getString(R.string.permissions_refuse));
                } else {
                    ViewGroup contentView = (ViewGroup) findViewById(R.id.content).getRootView();
                    ToastUtil.showToast(UserActivity.this, getString(R.string.permissions_refuse));
                }
            }
        });

    }

    /**
     * Set to the saved photo's file name once a crop succeeds; addUser copies it into the user's
     * head icon.
     */
    private String fileName;
    private String filePath;

    /**
     * A sex still at 0 is saved as 2, which the edit form shows as female. Editing updates the row
     * by its database id and a new user is inserted; in both cases the user becomes the login
     * user.
     */
    private boolean addUser() {
        if (fileName != null) {
            user.setHeadIcon(fileName);
        }
        user.setName(inputName.getText().toString());
        if (user.getSex() == 0) {
            user.setSex(2);
        }
        if (isEdit) {
            user.update(user.getId());
        } else {
            user.save();
        }
        Log.e("Insert", "插入："+user.getSerialNum());
        myApp.setLoginUser(user);
        return true;
    }

    /**
     * Only a disconnect has an effect in the receiver; data notifications are received but not
     * acted on.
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
        // The receiver is registered in onResume and removed in onPause, so it listens only while
        // this screen is in front.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(mGattUpdateReceiver);

    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.drarebex.food.ACTION_DATA_NOTIFY".equals(action)) {
            } else if ("com.drarebex.food.ACTION_GATT_DISCONNECTED".equals(action)) {
                // Cleared when the Bluetooth link drops.
                addStatus = false;
            }

        }
    };

    /**
     * Starts the system crop screen with a 1:1 frame and a 150 by 150 pixel result returned in the
     * intent, under request code 4.
     */
    private void startPhotoZoom(Uri data) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 剪裁框的比例，1：1
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);// 剪裁后输出图片的大小
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Request code 1 is the camera result; the photo is first rewritten with the
                    // correct rotation, and the new path is cropped.
                    String path = PhotoUtil.amendRotatePhoto(photoUri, UserActivity.this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //通过FileProvider创建一个content类型的Uri
                        photoUri = FileProvider.getUriForFile(UserActivity.this, this.getPackageName() + ".fileprovider", new File(path));
                    } else {
                        photoUri = Uri.fromFile(new File(path));
                    }
                    BitmapUtil.beginCrop(this, photoUri);
                }
                break;

            // After a crop, success saves and shows the picture, and a crop error is shown as a
            // toast.
            case Crop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    setPicToView(data);
                } else if (resultCode == Crop.RESULT_ERROR) {
                    Toast.makeText(this, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            // A gallery pick goes through the same rotation fix and crop as a camera photo.
            case Crop.REQUEST_PICK:

                if (resultCode == RESULT_OK) {
                    String path = PhotoUtil.amendRotatePhoto(data.getData(), UserActivity.this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //通过FileProvider创建一个content类型的Uri
                        photoUri = FileProvider.getUriForFile(UserActivity.this, this.getPackageName() + ".fileprovider", new File(path));
                    } else {
                        photoUri = Uri.fromFile(new File(path));
                    }


                    BitmapUtil.beginCrop(this, photoUri);
                }
                break;
        }
    }

    /**
     * The cropped image is stored as user_id plus "tmp.jpg", for example "5tmp.jpg" for user 5, in
     * files/img. Both save helpers run; if SaveBitmap returns null the icon is left unchanged,
     * otherwise the image at Tag[0] + Tag[1] is shown as a circle.
     */
    private void setPicToView(Intent picdata) {
        Uri uri = Crop.getOutput(picdata);
        if (uri != null) {
            Bitmap photo = null;
            try {
                photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);  //显得到bitmap图片
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (photo != null) {
                String imgDir = getFilesDir().getPath() + "/img/";
                fileName = user.getUser_id() + "tmp.jpg";
                File file = null;
                String Tag[] = BitmapUtil.SaveBitmap(imgDir, photo, fileName);
                file = new File(imgDir, user.getUser_id() + "tmp.jpg");
                BitmapUtil.SaveBitmapFile(photo, imgDir, file);
                if (Tag == null) {
                    return;
                }
                // The head icon is set here with a leading slash, but addUser sets it again from
                // fileName, which has none.
                user.setHeadIcon("/" + user.getUser_id() + "tmp.jpg");
                ImageLoader.loadCircleImage(imgSelect, Tag[0] + Tag[1]);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On first use, Back asks before quitting instead of leaving this screen: that press is
        // not passed on to super, which would finish the screen on key up. Otherwise the event
        // is still passed on to super afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if(firstUse) {
                        quitDialog();
                        return true;
                    } else {
                        onBackPressed();
                    }
                    break;
                default:
            }
        }

        return super.dispatchKeyEvent(event);
    }

    private void quitDialog() {
        // The dialog is not cancelable, so only the two buttons close it. Any exception thrown by
        // exit() is swallowed. This screen is not in PageViews, so confirming also finishes it.
        new AlertDialog.Builder(UserActivity.this).setTitle("").setIcon(null).setCancelable(false).setMessage(
                R.string.sure_exit).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    PageViews.getInstance().exit();
                } catch (Exception e) {
                }
                finish();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private Uri photoUri = null;

    /**
     * Whatever text is entered, empty included, is saved under "DeveloperMac" in the "sp"
     * preferences; commit() writes it before returning.
     */
    private void inputTitleDialog() {
        final EditText inputServer = new EditText(this);
        inputServer.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("开发者输入").setView(inputServer).setNegativeButton("取消", null);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sharedPreferences = UserActivity.this.getSharedPreferences("sp", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("DeveloperMac", inputServer.getText().toString());
                editor.commit();
            }
        });
        builder.show();
    }
}
