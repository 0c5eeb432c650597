/*
 * Splash screen that picks the starting user and opens the next screen. initData reads the
 * "FirstStart" flag from the "sp" preferences. When LitePal reports database version 12 and the
 * flag is still true, setData copies legacy users and their records into LitePal on a worker
 * thread, and a dialog then asks for a restart. Otherwise normal() loads the stored user and
 * checkStatus checks for Bluetooth and BLE support. firstConnect then opens TabActivity or
 * UserActivity after a 500 ms delay. A receiver, registered in onResume and unregistered in
 * onPause, calls firstConnect again whenever the Bluetooth adapter turns on.
 */
package com.calrobex.babycare;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.dao.DAOFactory;
import com.calrobex.babycare.dao.UserDAO;
import com.calrobex.babycare.entity.DiaryRecord;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.entity.UserInfo;
import com.calrobex.babycare.entity.UserRecord;
import com.calrobex.babycare.newui.BaseActivity;
import com.calrobex.babycare.relative.PopComDialog;

import java.text.SimpleDateFormat;
import java.util.List;

import org.litepal.LitePal;

public class MainActivity extends BaseActivity {
    User user;
    SharedPreferences mySharedPreferences;
    /**
     * Null on devices without Bluetooth; checkStatus tests this before any adapter call.
     */
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private UserDAO userInfoDAO = DAOFactory.getUserDAOInstance();

    @Override
    protected void initView() {

    }

    /**
     * @brief 初始化App数据
     */
    @Override
    protected void initData() {
        mHandler = new Handler();
        mySharedPreferences = getSharedPreferences("sp", Activity.MODE_PRIVATE);
        boolean FirstStart = mySharedPreferences.getBoolean("FirstStart", true);
        final PopComDialog restartDialog = new PopComDialog(getActivity());
        restartDialog.setPopupGravity(Gravity.CENTER);
        // Fades the dialog in from transparent to opaque over 1000 ms.
        restartDialog.setShowAnimator(ObjectAnimator.ofFloat(restartDialog.getContentView(), "alpha", 0f, 1f).setDuration(1000));
        restartDialog.setContent("load data,please restart");
        // Dismissing the dialog also finishes the activity, so the migrated data is read on the
        // next launch.
        restartDialog.onClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartDialog.dismiss();
                MainActivity.this.finish();
            }
        });
        // The migration reads and writes the database, so it runs on a plain thread, and every UI
        // step is posted back through runOnUiThread.
        if (LitePal.getDatabase().getVersion() == 12 && FirstStart) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        setData();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                restartDialog.showPopupWindow();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.normal();
                            }
                        });
                    }
                }
            }).start();
        } else {
            normal();
        }
    }

    /**
     * @brief 获取相应的用户
     */
    private void normal() {
        // Zero means no user id has been stored, which leaves user null and sends firstConnect to
        // UserActivity.
        int SystemUserid = mySharedPreferences.getInt("SystemUserid", 0);
        if (SystemUserid != 0) {
            List<User> qUsers = LitePal.where("user_id ==?", "" + SystemUserid).find(User.class);
            // A stored id with no matching row falls back to whichever User LitePal finds first.
            if (qUsers == null || qUsers.size() <= 0) {
                user = LitePal.findFirst(User.class);
            } else {
                user = qUsers.get(0);
            }
        }
        checkStatus();
    }

    /**
     * @brief 将旧版用户及记录迁移到新数据库
     */
    private void setData() {
        // The flag is written before any copying, so a migration that throws part way is not
        // attempted again on later launches.
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("FirstStart", false);
        editor.apply();

        List<UserInfo> userInfoList = DAOFactory.getUserDAOInstance().queryAll(this);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (UserInfo uInfo : userInfoList) {
            // Users whose user_id already exists in LitePal are skipped along with all of their
            // records, so a second run adds no duplicates.
            List<User> qUsers = LitePal.where("user_id ==?", "" + uInfo.getUser_id()).find(User.class);
            if (qUsers.size() == 0) {
                User u = new User();
                u.setUser_id(uInfo.getUser_id());
                u.setBirthdate(MyApp.defaultDF.format(uInfo.getBirthdate()));
                u.setHeadIcon(uInfo.getHeadIcon());
                u.setSerialNum(uInfo.getSerialNum());
                u.setSex(uInfo.getSex());
                u.setName(uInfo.getName());
                u.save();
                Log.e("onUpgrade", "save");
                List<UserRecord> list = DAOFactory.getUserRecordDAOInstance().queryCurveByUserId(this, uInfo.getUser_id());
                for (UserRecord uRecord : list) {
                    DiaryRecord dr = new DiaryRecord();
                    dr.setDateNum(uRecord.getDate().getTime());
                    dr.setDateStr(MyApp.defaultDF.format(uRecord.getDate()));
                    dr.setUserId(uRecord.getUserId());
                    // Head width and height are multiplied by 10 before being stored as strings,
                    // so 4.5 becomes "45.0". Weight is copied unchanged and arm is set to "0".
                    dr.setHeadWid("" + uRecord.getHeadWid().floatValue() * 10);
                    dr.setCmHeight("" + uRecord.getCmHeight().floatValue() * 10);
                    dr.setKgWeight("" + uRecord.getKgWeight());
                    dr.setArm("" + 0);
                    dr.save();
                }
            } else {
                Log.e("onUpgrade", "had");
            }
        }
    }

    /**
     * @brief 检测设备是否支持蓝牙
     */
    private void checkStatus() {
        // With no adapter the app cannot work at all, so it shows a toast and finishes before the
        // BLE check.
        if (adapter == null) {
            Toast.makeText(this, R.string.bt_not_supported, Toast.LENGTH_SHORT).show();
            finish();

            return;
        }

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            //蓝牙4.0不支持
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();

            finish();
            return;
        }

        firstConnect();
    }

    private Handler mHandler;

    /**
     * Uses mHandler, which is assigned in initData, so initData must run before this method. The
     * 500 ms delay keeps the splash layout on screen briefly.
     */
    public void firstConnect() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A loaded user becomes the app's login user before TabActivity opens. With no
                // user, UserActivity opens with firstUse set to true.
                if (user != null) {
                    myApp.setLoginUser(user);
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, TabActivity.class);
                    startActivity(intent);
                    MainActivity.this.finish();
                } else {
                    MainActivity.this.finish();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("firstUse", true);
                    intent.putExtras(bundle);
                    intent.setClass(MainActivity.this, UserActivity.class);
                    startActivity(intent);
                }
            }
        }, 500);
    }

    private void BluetoothConnect() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 2);
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For request code 2, RESULT_OK continues to firstConnect and any other result closes the
        // screen.
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    firstConnect();
                } else {
                    finish();
                }

                break;
            default:
                break;
        }

    }


    private final BroadcastReceiver mGattUpdateReceive = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The adapter's current state is read again here instead of the broadcast extra. Only
            // STATE_ON triggers navigation.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (BluetoothAdapter.STATE_ON == adapter.getState()) {
                    firstConnect();
                }
            }
        }
    };

    private static IntentFilter makeUpdateIntentFilter() {

        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The registration here pairs with unregisterReceiver in onPause, so broadcasts are
        // handled only while the screen is in the foreground.
        registerReceiver(mGattUpdateReceive, makeUpdateIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceive);

    }

    @Override
    protected int getTitleBarId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index;
    }

    AsyncTask myTask;
}
