/*
 * Home activity that shows HomeFragment in fl_container, with bluetooth, location and permission
 * tip views attached above ll_layout. initView registers a broadcast receiver for Bluetooth state
 * changes and subscribes the activity to EventBus. initData builds the tip views and records
 * ll_layout's starting top margin, which the tip callbacks and onResume write back. On each
 * broadcast the receiver translates the adapter state into a BluetoothEvent, drives the scan
 * helper on on/off transitions, and posts the event. onDestroy undoes both registrations.
 */
package com.calrobex.babycare;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrobex.babycare.event.BluetoothEvent;
import com.calrobex.babycare.event.DeviceStatusEvent;
import com.calrobex.babycare.newui.BaseActivity;
import com.calrobex.babycare.newui.HomeFragment;
import com.calrobex.babycare.util.DeviceScanUtils;
import com.sensun.baseutil.TipViewManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * des:首页window
 */

public class TabActivity extends BaseActivity {
    private static final String TAG = "TabActivity";
    /**
     * Created in initTipView, which initData calls. onResume and the tip callbacks dereference it,
     * so initData must run before them.
     */
    public TipViewManager tipViewManager;
    /**
     * Registered in initView and unregistered in onDestroy on the same context, so each
     * registration has exactly one matching removal.
     */
    private BluetoothListenerReceiver receiver = new BluetoothListenerReceiver();
    @BindView(R.id.ll_layout)
    LinearLayout llLayout;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    /**
     * Params of ll_layout, captured in initData together with their starting top margin in
     * initTop.
     */
    FrameLayout.LayoutParams layoutParams;
    int initTop;
    boolean isMove;


    @Override
    protected int getTitleBarId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab;
    }


    @Override
    protected void initView() {
        mContext.registerReceiver(receiver, makeFilter());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        initTipView();
        loadRootFragment(R.id.fl_container, new HomeFragment());
        // Looked up directly rather than relying on the ButterKnife binding done in onCreate.
        llLayout = (LinearLayout) findViewById(R.id.ll_layout);
        layoutParams = (FrameLayout.LayoutParams) llLayout.getLayoutParams();

        initTop = layoutParams.topMargin;

        // Whatever the visibility flags are, each callback sets ll_layout's top margin back to
        // initTop and reapplies the params so the layout updates.
        tipViewManager.setTipViewCallback(new TipViewManager.TipViewCallback() {
            @Override
            public void onBlue(boolean visible) {
                if (layoutParams != null && llLayout != null) {
                    if (visible && tipViewManager.getLocationView() && tipViewManager.getPermissionView()&&!isMove) {
                        layoutParams.topMargin = initTop;
                        llLayout.setLayoutParams(layoutParams);
                    } else {
                        layoutParams.topMargin = initTop;
                        llLayout.setLayoutParams(layoutParams);
                    }

                }
            }

            @Override
            public void onPermission(boolean visible) {
                if (layoutParams != null && llLayout != null) {
                    if (tipViewManager.getBlueView() && tipViewManager.getLocationView() && visible&&!isMove) {
                        layoutParams.topMargin = initTop;
                        llLayout.setLayoutParams(layoutParams);
                    } else {
                        layoutParams.topMargin = initTop;
                        llLayout.setLayoutParams(layoutParams);
                    }

                }
            }

            @Override
            public void onLocation(boolean visible) {

                if (layoutParams != null && llLayout != null) {
                    if (tipViewManager.getBlueView() && visible && tipViewManager.getPermissionView()&&!isMove) {
                        layoutParams.topMargin = initTop;
                        llLayout.setLayoutParams(layoutParams);
                    } else {
                        layoutParams.topMargin = initTop;
                        llLayout.setLayoutParams(layoutParams);
                    }

                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Only Bluetooth adapter state changes reach the receiver, so its outer switch needs no other
     * action.
     */
    private IntentFilter makeFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

    /**
     * Asks whether to enable location services so Bluetooth devices can connect. "Yes" opens the
     * system location settings with request code 12, and "no" just closes the dialog.
     */
    private void showDialog() {
        new AlertDialog.Builder(this).setMessage("需要打开定位才能连接蓝牙设备，" + "\n"
                + "是否打开定位服务？").setPositiveButton("是", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Settings
                                .ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 12);
                    }
                }).setNegativeButton("否", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same margin reset as the tip callbacks, run again each time the activity returns to
        // the foreground, for example after the user leaves the settings screen.
        tipViewManager.getLocationView();
        if (layoutParams != null && llLayout != null) {
            if (tipViewManager.getBlueView() && tipViewManager.getLocationView() && tipViewManager.getPermissionView()&&!isMove) {
                layoutParams.topMargin = initTop;
                llLayout.setLayoutParams(layoutParams);
            } else {
                layoutParams.topMargin = initTop;
                llLayout.setLayoutParams(layoutParams);
            }

        }
    }

    /**
     * Top edge of fl_container relative to its parent, in pixels, or 0 when the view has not been
     * bound.
     */
    public int getHeight(){
        if (flContainer!=null){
            return flContainer.getTop() ;
        }else {
            return 0 ;
        }

    }

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform defines no status_bar_height dimension, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }


    /**
     * 初始化顶部提示View
     */
    private void initTipView() {
        tipViewManager = TipViewManager.newInstance(this);
        tipViewManager.addBlue(getString(R.string.blue_promt), getString(R.string.btn_str))
                .addLocation(getString(R.string.location_promt), getString(R.string.btn_str))
                .addPermission(getString(R.string.permission_promt), getString(R.string.btn_str));
        tipViewManager.attachToLayoutHead(R.id.ll_layout);
        tipViewManager.getBlueView();
        tipViewManager.getLocationView();
        tipViewManager.getPermissionView();
    }

    @Override
    protected void onStart() {
        // initView already registers this activity. EventBus throws if the same subscriber is
        // registered twice, so registration happens here only when it is missing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Log.e(TAG, "onStart---------onStart");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Both registrations made in initView are removed here before the base class tears down.
        mContext.unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Because the subscription is sticky, the last sticky BluetoothEvent is delivered as soon as
     * the activity registers. Both handlers here only log.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMsg(BluetoothEvent event) {
        Log.e(TAG, "onMsg: BluetoothEvent=====>");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsg(DeviceStatusEvent event) {
        Log.e(TAG, "onMsg: DeviceStatusEvent=====>");
    }

    /**
     * Maps each adapter state to a BluetoothEvent code: 1 turning on, 2 on, 3 turning off, 4 off.
     */
    public class BluetoothListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothEvent event = new BluetoothEvent();
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra reads as 0, which matches no case, so which keeps its
                    // default value.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        // Once Bluetooth is on, any scale scan is stopped and the device status is
                        // checked again.
                        case BluetoothAdapter.STATE_ON:
                            Log.e(TAG, "onReceive---------蓝牙已经打开");
                            event.which = 2;
                            DeviceScanUtils.getInstance(getActivity()).stopScaleScan();
                            DeviceScanUtils.getInstance(getActivity()).checkDeviceStatus();

                            break;

                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.e(TAG, "onReceive---------蓝牙正在打开中");
                            event.which = 1;
                            break;

                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.e(TAG, "onReceive---------蓝牙正在关闭中");
                            event.which = 3;
                            break;

                        case BluetoothAdapter.STATE_OFF:
                            event.which = 4;
                            // When Bluetooth is off, the scan helper is also closed after the scan
                            // stops and the status is checked.
                            DeviceScanUtils.getInstance(getActivity()).stopScaleScan();
                            DeviceScanUtils.getInstance(getActivity()).checkDeviceStatus();
                            DeviceScanUtils.getInstance(getActivity()).close();
                            Log.e(TAG, "onReceive---------蓝牙已经关闭");
                            break;
                    }
                    break;
            }
            // The event is posted for every broadcast received, including states that matched no
            // case.
            EventBus.getDefault().post(event);
        }
    }

}
