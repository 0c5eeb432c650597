/*
 * Process-wide singleton over BroadCastCloudViseBluetooth, which reads a scale's values from BLE
 * advertisements rather than a connection. init wires the lower layer's two callbacks. Status
 * strings are split and passed to every OnConnectState listener as true or false. Decoded JSON
 * objects go to every OnDisplayDATA listener and are also sent as an Intent with ACTION_DATA and
 * EXTRA_DATA. Connect, Disconnect, Close and isConnect delegate to the lower layer and return
 * false or 0 once stopSDK has dropped it. Listeners stay in plain lists until they are removed.
 */
package com.calrobex.babycare.broadcast;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class BroadCastCloudProtocolUtils {
    public final static String ACTION_DATA = "cn.drarebex.ble.sdk.ACTION_DATA";
    public final static String EXTRA_DATA = "cn.drarebex.ble.sdk.EXTRA_DATA";

    private static BroadCastCloudProtocolUtils mInstance = null;
    BroadCastCloudViseBluetooth mBroadCastCloudConnect = new BroadCastCloudViseBluetooth();
    ArrayList<OnConnectState> mOnConnectStateList = new ArrayList<>();
    ArrayList<OnDisplayDATA> mOnDisplayDATAList = new ArrayList<>();

    /**
     * synchronized, so concurrent first calls still create one instance.
     */
    public static synchronized BroadCastCloudProtocolUtils getInstance() {
        if (null == mInstance) {
            mInstance = new BroadCastCloudProtocolUtils();
        }
        return mInstance;
    }

    public interface OnConnectState {
        void OnState(boolean isConnect);
    }
    public interface OnDisplayDATA {
        void OnDATA(JSONObject DATA);
    }

    /**
     * Must run before Connect, so that the lower layer has a Bluetooth adapter; MyApp calls it
     * with the application context.
     */
    public void init(final Context mContext) {
        mBroadCastCloudConnect.initialize(mContext);
        mBroadCastCloudConnect.setOnServiceDisplayStatus(new BroadCastCloudViseBluetooth.OnServiceDisplayStatus() {

            @Override
            public void OnStatus(String Status) {
                // For example, "result-status-connect" splits into ["result", "status",
                // "connect"], so ss[1] picks status messages and ss[2] picks the case.
                String[] ss = Status.split("-");

                if (ss[1].equals("status")) {
                    switch (ss[2]) {
                        case "connect":
                            if (getInstance().mOnConnectStateList.size() > 0) {
                                for (OnConnectState mOnConnectState : getInstance().mOnConnectStateList) {
                                    mOnConnectState.OnState(true);
                                }
                            }
                            break;
                        case "disconnect":
                            if (getInstance().mOnConnectStateList.size() > 0) {
                                for (OnConnectState mOnConnectState : getInstance().mOnConnectStateList) {
                                    mOnConnectState.OnState(false);
                                }
                            }
                            break;
                    }
                }
            }
        });
        mBroadCastCloudConnect.setOnServiceDisplayDATA(new BroadCastCloudViseBluetooth.OnServiceDisplayDATA() {

            @Override
            public void OnDATA(JSONObject object) {
                // Runs on the main thread, because the lower layer delivers data through a
                // main-looper handler. A listener must not add or remove OnDisplayDATA listeners
                // from inside OnDATA, or this for-each loop throws
                // ConcurrentModificationException.
                for (OnDisplayDATA mOnDisplayDATA : mOnDisplayDATAList) {
                    mOnDisplayDATA.OnDATA(object);
                }

                final Intent intent = new Intent(ACTION_DATA);
                // Receivers of ACTION_DATA read the same JSON object back under EXTRA_DATA.
                intent.putExtra(EXTRA_DATA, object);
                if (mBroadCastCloudConnect != null)
                    mContext.sendBroadcast(intent);
            }
        });
    }

    /**
     * 关闭蓝牙，释放资源
     */
    public void stopSDK(Context context) {
        // Nulling mInstance makes the next getInstance build a fresh object, which needs init
        // again before it can reach a device.
        mBroadCastCloudConnect.close();
        mBroadCastCloudConnect = null;
        mInstance = null;
    }

    /**
     * 返回 0-未连接，1-连接中 2-已连接
     */
    public int isConnect() {
        if (mBroadCastCloudConnect == null)
            return 0;
        return mBroadCastCloudConnect.ismConnect();
    }

    /**
     * 传入蓝牙地址，连接蓝牙
     */
    public boolean Connect(String StrBluetoothDeviceAddress) {
        if (null == mBroadCastCloudConnect)
            return false;
        // Returns true once scanning has started, not once the scale has been seen.
        return mBroadCastCloudConnect.connect(
                StrBluetoothDeviceAddress);
    }

    /**
     * 断开蓝牙 实质调用关闭蓝牙
     */
    public boolean Disconnect() {
        if (null == mBroadCastCloudConnect)
            return false;
        // close keeps the lower layer, so a later Connect can start scanning again. Each call
        // posts one disconnect status, so calling Disconnect and then Close notifies listeners
        // twice.
        mBroadCastCloudConnect.close();
        return true;
    }

    /**
     * 关闭蓝牙
     */
    public boolean Close() {
        if (null == mBroadCastCloudConnect)
            return false;
        mBroadCastCloudConnect.close();
        return true;
    }


    public void setOnConnectState(OnConnectState mOnConnectState) {
        // Duplicates are allowed. A listener added twice is called twice, and each Remove call
        // takes out one occurrence.
        this.mOnConnectStateList.add(mOnConnectState);
    }

    public void RemoveOnConnectState(OnConnectState mOnConnectState) {
        this.mOnConnectStateList.remove(mOnConnectState);
    }

    public void RemoveAllOnConnectState() {
        this.mOnConnectStateList.clear();
    }

    public void setOnDisplayDATA(OnDisplayDATA mOnDisplayDATA) {
        this.mOnDisplayDATAList.add(mOnDisplayDATA);
    }

    public void RemoveOnDisplayDATA(OnDisplayDATA mOnDisplayDATA) {
        this.mOnDisplayDATAList.remove(mOnDisplayDATA);
    }
}
