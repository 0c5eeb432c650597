/*
 * Runs the app's Bluetooth LE link to a device that reports weight and height. It scans for the
 * device by advertised name, connects over GATT, finds a notify and a write characteristic, and
 * then exchanges fixed-format frames with it. GATT callbacks and notifications become local
 * broadcasts, which mGattUpdateReceiver (registered while the service is bound) feeds back into
 * displayGattServices and displayData; every disconnect also restarts the scan. displayData drives
 * the protocol: it sends the clock until the device acknowledges it, then requests a low or deep
 * data sync, and stores each received record as the logged-in user's DiaryRecord for that day.
 * Callers must bind and then call initialize before scanLeDevice or connect. State is shared with
 * MyApp through static flags and frame buffers that are written in place.
 */
package com.calrobex.babycare.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.broadcast.BroadCastCloudProtocolUtils;
import com.calrobex.babycare.dao.DAOFactory;
import com.calrobex.babycare.dao.UserDAO;
import com.calrobex.babycare.dao.UserRecordDAO;
import com.calrobex.babycare.entity.BleDevice;
import com.calrobex.babycare.entity.DiaryRecord;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.util.LOG;
import com.calrobex.babycare.util.UnitUtil;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.litepal.LitePal;

public class BluetoothLeService extends Service {
    static final String TAG = "BluetoothLeService";

    /**
     * Advertised name that the scan matches, after trimming, to pick the device this service
     * connects to itself. It is public and static, so changing it affects the next match.
     */
    public static String connDeviceName = "DRAREBEX Growth";
    /**
     * mConnectionState becomes STATE_CONNECTING in connect. It becomes STATE_CONNECTED only when
     * displayGattServices has found both characteristics, and returns to STATE_DISCONNECTED on any
     * disconnect.
     */
    private final static int STATE_DISCONNECTED = 0;
    private final static int STATE_CONNECTING = 1;
    private final static int STATE_CONNECTED = 2;
    /**
     * Each scan runs this long before scanLeDevice restarts it.
     */
    private static final long SCAN_PERIOD = 10000; //10s

    /**
     * All actions go out through sendBroadcast. The receiver below listens for the connected,
     * disconnected, services-discovered and notify actions, and acts on all of them except
     * connected.
     */
    public static final String ACTION_GATT_CONNECTED = "com.drarebex.food.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.drarebex.food.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.drarebex.food.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_NOTIFY = "com.drarebex.food.ACTION_DATA_NOTIFY";
    public static final String ACTION_GATT_READRSSI = "com.drarebex.food.ACTION_GATT_READRSSI";
    public static final String ACTION_DATA_WRITE = "com.drarebex.food.ACTION_DATA_WRITE";
    /**
     * SYNERR, SYNSUC and SYNING report the progress of a data sync driven by displayData.
     */
    public static final String ACTION_GATT_SYNERR = "com.drarebex.food.ACTION_DATA_SYNERR";
    public static final String ACTION_GATT_SYNSUC = "com.drarebex.food.ACTION_DATA_SYNSUC";
    public static final String ACTION_DATA_READ = "com.drarebex.food.ACTION_DATA_READ";
    public static final String ACTION_DATA_SYNING = "com.drarebex.food.ACTION_DATA_SYNING";

    /**
     * Carries a notification's bytes as uppercase hex pairs, each followed by a dash, as built by
     * broadcastUpdate.
     */
    public static final String EXTRA_DATA = "com.drarebex.food.EXTRA_DATA";
    public static final String EXTRA_STATUS = "com.drarebex.food.EXTRA_STATUS";
    // Device scan callback.
    DeviceScanCallback deviceScanCallback;
    private int mConnectionState = STATE_DISCONNECTED;
    /**
     * Set by initialize; the static accessors at the end read through it.
     */
    private static BluetoothLeService mThis = null;
    private BluetoothManager mBluetoothManager = null;
    private BluetoothAdapter mBtAdapter = null;
    private BluetoothGatt mBluetoothGatt = null;
    /**
     * Both characteristics are found by displayGattServices and cleared by disconnect and close.
     * writeCharacteristic sends nothing while the write one is null.
     */
    private BluetoothGattCharacteristic mNOTIFYCharacteristic;
    private BluetoothGattCharacteristic mWriteCharacteristic;

    private String mBluetoothDeviceAddress;
    private Handler mHandler;
    /**
     * Becomes true when the device answers with frame type 60, and is reset on disconnect. Until
     * then displayData keeps sending the clock frame.
     */
    private boolean mTimeSys = false;
    /**
     * Prevents a second scan from starting, and tells the 10 s timer whether a scan is still
     * running.
     */
    private boolean mScanning = false;
    private UserDAO userDAO = DAOFactory.getUserDAOInstance();
    private UserRecordDAO userRecordDAO = DAOFactory.getUserRecordDAOInstance();
    public BluetoothGattCharacteristic getmWriteCharacteristic() {
        return mWriteCharacteristic;
    }
    /**
     * True only after both characteristics were found, not merely when the GATT link is up.
     */
    public boolean ismConnect() {
        return mConnectionState == STATE_CONNECTED;
    }

    //记录相同时间戳数据
    public HashMap<Integer,DiaryRecord> recordHashMap = new HashMap<>();


    // ---------------------------------------------------------------------------
    // Implements callback methods for GATT events that the app cares about. For
    // example,connection change and services discovered.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            // Both disconnect paths broadcast ACTION_GATT_DISCONNECTED, which makes the receiver
            // clear sync state and scan again.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // On status 133 the half-open link is torn down and reported as a disconnect, so
                // the receiver starts scanning again.
                if (status == 133) { //出现该错误断开连接再重新连接就好
                    disconnect();
                    close();
                    mConnectionState = STATE_DISCONNECTED;
                    LOG.logI(TAG, "Disconnected from GATT server.");
                    broadcastUpdate(ACTION_GATT_DISCONNECTED);
                } else {
                    // mConnectionState stays at connecting here; it changes only once
                    // displayGattServices has the characteristics.
                    LOG.logI(TAG, "Connected to GATT server.");
                    // Attempts to discover services after successful connection.
                    LOG.logI(TAG, "Attempting to start service discovery:"
                            + mBluetoothGatt.discoverServices());
                }

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // close() releases the GATT object and nulls the characteristics, so the next
                // connect() creates a new connection instead of reusing the old one.
                close();
                mConnectionState = STATE_DISCONNECTED;
                LOG.logI(TAG, "Disconnected from GATT server.");
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            // The receiver answers this action by calling displayGattServices on the main thread.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                LOG.logW(TAG, "onServicesDiscovered received: "
                        + status);
            }

            // This runs even when discovery failed. After 1 s it sends the user frame from
            // MyApp.newUserBuffer, written in place. Byte 2 becomes the logged-in user's serial
            // number, since the hex round trip leaves the value unchanged. Byte 8 becomes 80 plus
            // the serial, cut to a byte, so serial 3 gives 3 and 83. The frame goes out only if
            // displayGattServices has set mWriteCharacteristic by then; otherwise
            // writeCharacteristic returns false.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    byte[] test = MyApp.newUserBuffer;
                    test[2] = (byte) Integer.parseInt(Integer.toHexString(MyApp.loginUser.getSerialNum()), 16);

                    test[8] = (byte) (80 + Integer.parseInt(Integer.toHexString(MyApp.loginUser.getSerialNum()), 16));
                    MyApp.mBluetoothLeService.writeCharacteristic(test);

                }
            }, 1000);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            // A failed read broadcasts nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_READ, characteristic);
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Every notification goes out as ACTION_DATA_NOTIFY, and the receiver hands its hex
            // text to displayData.
            broadcastUpdate(ACTION_DATA_NOTIFY, characteristic);
        }

    };
    /**
     * Time of the last frame written by displayData. The sync request and the clock frame share
     * it, so at most one of them goes out per second.
     */
    private long sendTime;
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // An outside listener sees every scan result, whether or not its name matches.
            if (deviceScanCallback != null)
                deviceScanCallback.onLeScan(device, rssi, scanRecord);

            // Name matching runs off the scan callback thread. Later scan hits can arrive before
            // the scan stops, but connect() is synchronized and returns false while a connection
            // is pending, so no second GATT is opened.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.e("BluetoothLeService", "device.getName()" + device.getName() + " device.getAddress()" + device.getAddress());
                    SharedPreferences preferences = getSharedPreferences("sp", Context.MODE_PRIVATE);
                    preferences.getString("DeveloperMac", null);
                    // Devices that advertise no name are ignored.
                    if (device.getName() == null) {
                        return;
                    }
                    //注册设备
                    if (device.getName().trim().equals(connDeviceName)) {
                        // Scanning stops before connecting. The device's manufacturer data, taken
                        // from BleDevice, is stored under DeveloperMac in the sp preferences.
                        scanLeDevice(false);
                        connect(device.getAddress());
                        BleDevice bleDevice = new BleDevice(device, rssi, scanRecord);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("DeveloperMac", bleDevice.getManuData());
                        editor.apply();
                    } else if (device.getName().trim().equals("IR_D1")) {
                        scanLeDevice(false);
                        BroadCastCloudProtocolUtils.getInstance().Connect(device.getAddress());
                        BleDevice bleDevice = new BleDevice(device, rssi, scanRecord);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("DeveloperMac", bleDevice.getManuData());
                        editor.apply();
                    }

                }
            }).start();


        }
    };

    //
    private void broadcastUpdate(final String action) {
        // Sent without extras; the receiver only checks the action.
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    //
    private void broadcastUpdate(final String action,
                                 final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        byte[] data = characteristic.getValue();
        int len = 0;
        // Data shorter than 6 bytes is broadcast without EXTRA_DATA, and displayData then ignores
        // it. Each byte becomes two uppercase hex digits and a dash, and short values are padded
        // with 00- up to 12 pairs. For example, the 6 bytes A5 A5 01 02 03 04 give
        // A5-A5-01-02-03-04-00-00-00-00-00-00-. Values of 12 bytes or more are passed whole.
        if (data != null && data.length >= 6) {
            final StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data) {
                stringBuilder.append(String.format("%02X ", byteChar).trim() + "-");
                len++;
            }
            while (len < 2 * 6) {
                stringBuilder.append("00-");
                len++;
            }
            intent.putExtra(EXTRA_DATA, stringBuilder.toString());
        }
        sendBroadcast(intent);
    }

    // ---------------------------------------------------------------------------
    /**
     * Class for clients to access. Because we know this service always runs in
     * the same process as its clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the running instance, so a bound client calls its methods directly.
         */
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    // ---------------------------------------------------------------------------
    private final IBinder binder = new LocalBinder();

    //
    @Override
    public IBinder onBind(Intent intent) {
        // The receiver and mHandler exist only between onBind and onUnbind. scanLeDevice and
        // onServicesDiscovered need mHandler, so the service must be bound first. The flag
        // argument exists from API 33; it keeps other apps from delivering to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
        mHandler = new Handler();
        return binder;
    }

    /**
     * 扫描连接设备
     *
     * @param enable
     */
    public void scanLeDevice(final boolean enable) {
        // Each enabling call posts a 10 s timer. If a scan is still running when the timer fires,
        // the scan is stopped and scanLeDevice(true) starts it again with a new timer, so scanning
        // repeats until something calls scanLeDevice(false). Disabling clears mScanning, which
        // makes any pending timer do nothing. mHandler and mBtAdapter must already exist, from
        // onBind and initialize.
        if (enable) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScanning) {
                        mScanning = false;
                        mBtAdapter.stopLeScan(mLeScanCallback);
                        LOG.logE(TAG, "scaning");
                        scanLeDevice(true);
                    }
                }
            }, SCAN_PERIOD);
            // startLeScan is skipped while a scan is running, so repeated enables do not stack
            // scans.
            if (!mScanning) {
                mScanning = true;
                mBtAdapter.startLeScan(mLeScanCallback);
            }
        } else {
            mScanning = false;
            mBtAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setDeviceScanCallback(DeviceScanCallback deviceScanCallback) {
        this.deviceScanCallback = deviceScanCallback;
    }

    //
    public void displayData(String data) {
        LOG.logE(TAG, "收到内容" + data);
        // Accepts only text made of two-digit hex pairs, each ending in a dash; anything else,
        // including null, yields no fields. After the split the array holds one field per byte, at
        // least 12 because of the padding in broadcastUpdate.
        String[] recData = (data != null && data.matches("([0-9A-Fa-f]{2}-)+")) ? data.split("-") : null;
        if (recData != null && recData.length >= 12) {
            // A5 in fields 1 and 2 sets SwithcUserStatus, one of the conditions for sending the
            // sync request below.
            if (recData[1].equals("A5") && recData[2].equals("A5")) {
                MyApp.SwithcUserStatus = true;
            }
            // Each field is exactly two hex digits, so contains() against these dash-joined lists
            // matches only the listed pairs. With A5 in field 1 and 01 to 09 in field 8, field 8
            // sets the user's unit type: 02 or 04 gives 1, 06 or 08 gives 2, 07 or 09 gives 3, and
            // 01, 03 or 05 gives 0. The user is saved in every case.
            if ("01-02-03-04-05-06-07-08-09".contains(recData[8]) && recData[1].equals("A5") && MyApp.loginUser != null) {
                if ("02-04".contains(recData[8])) {
                    if (MyApp.loginUser.getUnitType() != 1)
                        MyApp.loginUser.setUnitType(1);
                } else if ("06-08".contains(recData[8])) {
                    if (MyApp.loginUser.getUnitType() != 2)
                        MyApp.loginUser.setUnitType(2);
                } else if ("07-09".contains(recData[8])) {
                    if (MyApp.loginUser.getUnitType() != 3)
                        MyApp.loginUser.setUnitType(3);

                } else {
                    if (MyApp.loginUser.getUnitType() != 0)
                        MyApp.loginUser.setUnitType(0);


                }
                MyApp.loginUser.save();

            }
            // Frame type 61 starts a low sync and 6A a deep sync. Either flag lets record frames
            // through and keeps the sync request from being sent again.
            if ("61".contains(recData[1])) {
                MyApp.mLowSycing = true;
                broadcastUpdate(ACTION_DATA_SYNING);
            }
            if ("6A".contains(recData[1])) {
                MyApp.mDeepSycing = true;
                broadcastUpdate(ACTION_DATA_SYNING);
            }
            // In a record frame, field 2 plus 2000 is the year and fields 3 and 4 are the day of
            // year. Fields 5 and 6 are the weight in grams, 7 and 8 the height, 9 the user serial,
            // 10 the frame's index and 11 the total count. Record frames are ignored unless a sync
            // is under way.
            if (recData[1].equals("75")&& recData[0].equals("FF")) {

                // FF-59-16-01-9C-00-EA-04-57-01-0C-0C-----21-00-D5-41-00-00---263535183,
                // FF-5A-16-01-9D-02-E5-04-6D-01-0B-0C-----20-00-23-A9-00-00---263536093,
                // FF-5B-16-01-9E-02-97-04-28-01-0D-0C-----22-00-40-85-00-00---263536984,
                // FF-5C-16-01-9F-01-9A-04-43-01-0E-0C-----22-00-CF-A8-00-00---263537880,
                // FF-5D-16-01-A0-01-2B-04-70-01-0F-0C-----22-00-71-5F-00-00---263538783,
                // FF-5F-16-01-A2-00-C2-04-B2-01-11-0C-----22-00-13-54-00-00---263540634
                if(MyApp.mLowSycing||MyApp.mDeepSycing) {
                    // Values are hex pairs read big-endian. For example "00-EA" in fields 5 and 6
                    // gives 234, stored as 0.234 kg; "04-57" in fields 7 and 8 gives 1111, stored
                    // as is, in tenths of a cm (111.1 cm), like every other height.
                    float KgRec = Float.valueOf(Integer.valueOf(recData[5] + recData[6], 16).toString());
                    float CmRec = Float.valueOf(Integer.valueOf(recData[7] + recData[8], 16));
                    int year = Integer.valueOf(recData[2], 16) + 2000;//还是10进制数值
                    int day = Integer.valueOf(recData[3] + recData[4], 16);
                    int userId = Integer.valueOf(recData[9], 16);
                    int index = Integer.valueOf(recData[10], 16);
                    int length = Integer.valueOf(recData[11], 16);
                    // The record is dated 23:59:00 of that day, for example day bytes 01-2C give
                    // day 300. The milliseconds are left from the current time.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.DAY_OF_YEAR, day);
                    calendar.set(Calendar.HOUR_OF_DAY, 23);//默认为23时
                    calendar.set(Calendar.MINUTE, 59);//默认为59分
                    calendar.set(Calendar.SECOND, 0);//默认秒数为0
                    // Frames carrying another user's serial are neither stored nor counted in
                    // recordHashMap.
                    if (userId == MyApp.loginUser.getSerialNum()) {
                        // The user's record of that day is updated (one record a day, as on the
                        // data page); a fresh DiaryRecord is created when there is none.
                        Calendar dayStart = (Calendar) calendar.clone();
                        // The day's window runs from midnight to the next midnight. Seconds are
                        // already 0 from calendar, so only hour, minute and milliseconds need
                        // clearing.
                        dayStart.set(Calendar.HOUR_OF_DAY, 0);
                        dayStart.set(Calendar.MINUTE, 0);
                        dayStart.set(Calendar.MILLISECOND, 0);
                        Calendar dayEnd = (Calendar) dayStart.clone();
                        dayEnd.add(Calendar.DAY_OF_YEAR, 1);
                        DiaryRecord diaryRecord1 = LitePal
                                .where("userid==? and datenum>=? and datenum<?", MyApp.loginUser.getUser_id() + "",
                                        dayStart.getTimeInMillis() + "", dayEnd.getTimeInMillis() + "")
                                .findFirst(DiaryRecord.class);
                        Log.e(TAG, String.valueOf(diaryRecord1));
                        if(diaryRecord1 == null){
                            diaryRecord1 = new DiaryRecord();
                        }
                        // Grams are divided by 1000 and rounded half up to three places, so 234
                        // gives 0.234.
                        diaryRecord1.setKgWeight(new BigDecimal(KgRec / 1000.0F).setScale(3, BigDecimal.ROUND_HALF_UP).toString());
                        // As DiaryRecord.getUnitWeight reads them, ozweight holds pounds and
                        // lbWeight holds ounces.
                        diaryRecord1.setOzweight(new BigDecimal(KgRec * 144475.0F / 65536.0F / 1000.0F).setScale(2, BigDecimal.ROUND_HALF_UP).toString());//lb
                        // Ozweight above is grams times 144475/65536, divided by 1000 and rounded
                        // to two places, so 234 gives 0.52. lbWeight converts that with
                        // UnitUtil.lbTooz and truncates to one place.
                        diaryRecord1.setLbWeight(UnitUtil.lbTooz(Float.valueOf(diaryRecord1
                                .getOzweight())).setScale(1, BigDecimal.ROUND_DOWN) + "");//oz
                        // The split pounds-and-ounces form starts from lbWeight in ounces. Whole
                        // pounds are the ounces over 16, rounded down, and the remainder modulo 16
                        // is kept to one place, so 20.5 oz gives 1 lb and 4.5 oz.
                        diaryRecord1.setLbozlbweight(new BigDecimal(Float.valueOf(diaryRecord1.getLbWeight()) / 16).setScale(0, BigDecimal.ROUND_DOWN)
                                .toString());
                        diaryRecord1.setLbozozweight(new BigDecimal(Float.valueOf(diaryRecord1.getLbWeight()) % 16)
                                .setScale(1, BigDecimal.ROUND_HALF_UP).toString());
                        // Height is stored as the raw number with no scaling, so 1111 stays 1111.
                        diaryRecord1.setCmHeight(
                                new BigDecimal(CmRec).toString());
                        diaryRecord1.setUserId(MyApp.loginUser.getUser_id());
                        diaryRecord1.setDateNum(calendar.getTimeInMillis());


                        //存储数据
                        if (Float.valueOf(diaryRecord1.getKgWeight()) != 0
                                &&calendar.getTimeInMillis()>1471228928000L) {
                            // Records with zero weight, or dated before the fixed cutoff, are not
                            // saved.
                            diaryRecord1.save();
                        }
                        // Keyed by frame index, so a repeated index replaces its entry instead of
                        // raising the count. Unsaved records are counted too. The map is cleared
                        // only when the receiver sees a disconnect.
                        recordHashMap.put(index,diaryRecord1);
                    }
                    // The sync ends at the frame whose index equals the count, and both sync flags
                    // are cleared either way. If the map holds exactly that many entries, the sync
                    // succeeds and mDataSyc is set. Otherwise it fails, and a later notification
                    // may request it again. For example, with count 6, indexes 1 to 6 all received
                    // succeed, while one lost frame leaves 5 and fails.
                    if(index==length&&recordHashMap.size()!=length){
                        //发送广播再次接收
                        MyApp.mDataSyc = false;
                        MyApp.mLowSycing = false;
                        MyApp.mDeepSycing = false;
                        broadcastUpdate(ACTION_GATT_SYNERR);
                    } else if (index==length&&recordHashMap.size()==length){
                        MyApp.mDataSyc = true;
                        MyApp.mLowSycing = false;
                        MyApp.mDeepSycing = false;
                        broadcastUpdate(ACTION_GATT_SYNSUC);
                    }
                }
            }
            // The sync request goes out only when the clock has been acknowledged, no sync is
            // running or has succeeded, a user is logged in and the A5 frame was seen. It is
            // checked before this frame's own type 60 sets mTimeSys, so the first request follows
            // the next notification.
            if (mTimeSys && !MyApp.mDataSyc && MyApp.loginUser != null && !MyApp.mDeepSycing && !MyApp.mLowSycing && MyApp.SwithcUserStatus) {
                User user = MyApp.loginUser;
                List<DiaryRecord> dateNums = LitePal.where("userid ==?", "" + user.getUser_id()).find(DiaryRecord.class);
                byte[] buffer = null;
                // A user with stored records gets the low-sync frame, and a user with none gets
                // the deep-sync frame. Both are shared MyApp buffers changed in place.
                if (dateNums.size() > 0) {
                    buffer = MyApp.dataLowSycBuffer;
                } else {
                    buffer = MyApp.dataDeepSycBuffer;
                }
                // Bytes 2 and 8 both use the serial's numeric value, as the other frames do.
                buffer[2] = (byte) Integer.parseInt(Integer.toHexString(user.getSerialNum()), 16);
                // Byte 8 is 106 plus the serial, cut to a byte, so serial 3 gives 109.
                buffer[8] = (byte) (106 + Integer.parseInt(Integer.toHexString(user.getSerialNum()), 16));
                // At most one frame per second, so rapid notifications do not flood the write
                // characteristic.
                if (System.currentTimeMillis() - sendTime > 1000) {
                    writeCharacteristic(buffer);
                    sendTime = System.currentTimeMillis();
                }
            }

            // Type 60 acknowledges the clock.
            if ("60".contains(recData[1]))
                mTimeSys = true;
            // Until then, each valid notification rebuilds the clock frame in MyApp.timeSycBuffer.
            if (!mTimeSys) {
                Calendar rightNow = Calendar.getInstance();
                byte[] buffer = MyApp.timeSycBuffer;
                // Only the year's last two decimal digits are sent, as a plain number.
                int year = Integer.valueOf(String.valueOf(rightNow.get(Calendar.YEAR)).substring(2));
                buffer[2] = (byte) Integer.parseInt(Long.toHexString(year), 16);
                // The day of year is padded to four hex digits and split into two bytes. For
                // example, day 300 is 12c, padded to 012c, giving 01 and 2C (44).
                String day = Long.toHexString(rightNow.get(Calendar.DAY_OF_YEAR));
                if (day.length() == 1) {
                    day = "000" + day;
                } else if (day.length() == 2) {
                    day = "00" + day;
                } else if (day.length() == 3) {
                    day = "0" + day;
                }
                String dayHigh = day.substring(0, 2);
                buffer[3] = (byte) Integer.parseInt(dayHigh, 16);
                int dayHeigh = Integer.valueOf(dayHigh, 16);
                String dayLow = day.substring(2, 4);
                buffer[4] = (byte) Integer.parseInt(dayLow, 16);
                int daylow = Integer.valueOf(dayLow, 16);
                int hour = rightNow.get(Calendar.HOUR_OF_DAY);
                // Hour, minute and second each fill one byte; the hex round trip leaves their
                // values unchanged.
                buffer[5] = (byte) Integer.parseInt(Long.toHexString(hour), 16);
                int minute = rightNow.get(Calendar.MINUTE);
                buffer[6] = (byte) Integer.parseInt(Long.toHexString(minute), 16);
                int second = rightNow.get(Calendar.SECOND);
                buffer[7] = (byte) Integer.parseInt(Long.toHexString(second), 16);
                // The check byte is the low byte of the field sum plus 96. That total is at least
                // 96, so its hex form always has two digits to take. For example, a total of 395
                // is 18b, sent as 8B.
                int check = year + dayHeigh + daylow + hour + minute + second + 96;
                String checkHar = Long.toHexString(check);
                checkHar = checkHar.substring(checkHar.length() - 2, checkHar.length());
                buffer[8] = (byte) Integer.parseInt(checkHar, 16);
                if (System.currentTimeMillis() - sendTime > 1000) {
                    writeCharacteristic(buffer);
                    sendTime = System.currentTimeMillis();
                }
            }
        }

        // In test mode every notification, valid or not, also requests the signal strength.
        if (MyApp.testMode) {
            mBluetoothGatt.readRemoteRssi();
        }
    }

    // ---------------------------------------------------------------------------
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // Called by the receiver after discovery. A null list comes from getSupportedGattServices
        // when there is no GATT object.
        if (gattServices == null)
            return;

        for (BluetoothGattService gattService : gattServices) {
            // Two layouts are accepted. In service ffb0 a single characteristic, ffb2, serves for
            // both notify and write. The write reference is kept even if enabling notifications
            // fails.
            if (gattService.getUuid().toString().equals("0000ffb0-0000-1000-8000-00805f9b34fb")) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                        .getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    if (gattCharacteristic.getUuid().toString().trim().equals("0000ffb2-0000-1000-8000-00805f9b34fb")) {
                        // The notify reference is kept only if the descriptor write was started.
                        if (setCharacteristicNotification(gattCharacteristic, true))
                            mNOTIFYCharacteristic = gattCharacteristic;
                        mWriteCharacteristic = gattCharacteristic;
                    }
                }
            }


            // In service fff0, fff1 notifies and fff2 takes writes.
            if (gattService.getUuid().toString().equals("0000fff0-0000-1000-8000-00805f9b34fb")) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                        .getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    if (gattCharacteristic.getUuid().toString().trim().equals("0000fff1-0000-1000-8000-00805f9b34fb")) {

                        if (setCharacteristicNotification(gattCharacteristic, true))
                            mNOTIFYCharacteristic = gattCharacteristic;
                    }
                    if (gattCharacteristic.getUuid().toString().trim().equals("0000fff2-0000-1000-8000-00805f9b34fb")) {
                        mWriteCharacteristic = gattCharacteristic;

                    }
                }
            }
        }


        // Connected is reported only when both roles were filled, from either layout.
        if ((mNOTIFYCharacteristic != null) && (mWriteCharacteristic != null)) {
            mConnectionState = STATE_CONNECTED;
            broadcastUpdate(ACTION_GATT_CONNECTED);
        }
    }

    // ---------------------------------------------------------------------------
    private static IntentFilter makeGattUpdateIntentFilter() {
        // The connected action is listed, but the receiver does nothing with it.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GATT_CONNECTED);
        intentFilter.addAction(ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(ACTION_DATA_NOTIFY);
        return intentFilter;
    }

    /**
     * Runs on the main thread, so the displayGattServices and displayData calls made from here run
     * one at a time.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ACTION_GATT_DISCONNECTED.equals(action)) {
                // A disconnect drops the partial sync map and the clock acknowledgement, so the
                // next link starts with the clock frame again. Scanning then resumes.
                recordHashMap.clear();
                mTimeSys = false;
                scanLeDevice(true);
            } else if (ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                displayGattServices(getSupportedGattServices());
            } else if (ACTION_DATA_NOTIFY.equals(action)) {
                displayData(intent.getStringExtra(EXTRA_DATA));
            }
        }
    };

    // ---------------------------------------------------------------------------
    @Override
    public boolean onUnbind(Intent intent) {
        // Scanning stops and the link is released before the receiver is removed.
        scanLeDevice(false);
        close();
        unregisterReceiver(mGattUpdateReceiver);
        return super.onUnbind(intent);
    }

    // ---------------------------------------------------------------------------
    public boolean initialize() {
        LOG.logD(TAG, "initialize");
        // The instance is published for the static accessors before the adapter is checked, so it
        // is set even when initialization fails. Returns false if the Bluetooth manager or adapter
        // is missing; scanLeDevice and connect need the adapter.
        mThis = this;
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                LOG.logE(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        mBtAdapter = mBluetoothManager.getAdapter();
        if (mBtAdapter == null) {
            LOG.logE(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    // ---------------------------------------------------------------------------
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG.logI(TAG, "Received start id " + startId + ": " + intent);
        // Asks the system to restart the service if its process is killed.
        return START_STICKY;
    }

    //

    /**
     * 写入特征值数据
     *
     * @param value
     */
    public boolean writeCharacteristic(byte[] value) {
        // With no write characteristic nothing is sent and false is returned. Otherwise the result
        // is whether the GATT write was started.
        if (mWriteCharacteristic == null)
            return false;
        mWriteCharacteristic.setValue(value);
        return mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);

    }

    //
    public List<BluetoothGattService> getSupportedGattServices() {
        // Null until connect creates a GATT object, and again after close releases it.
        if (mBluetoothGatt == null)
            return null;
        return mBluetoothGatt.getServices();
    }

    //
    public boolean setCharacteristicNotification(
            BluetoothGattCharacteristic characteristic, boolean enable) {
        if ((mBtAdapter == null) || (mBluetoothGatt == null)) {
            LOG.logW(TAG, "BluetoothAdapter not initialized");
            return false;
        }

        // Notifications are enabled locally first. The peer sends them only after the standard
        // client characteristic configuration descriptor 00002902 has been written. A
        // characteristic without that descriptor returns false.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enable);

        BluetoothGattDescriptor descriptor = characteristic
                .getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor == null)
            return false;
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return mBluetoothGatt.writeDescriptor(descriptor);
    }

    // ---------------------------------------------------------------------------
    public synchronized boolean connect(final String address) {
        // Refuses a new attempt while one is pending, which keeps duplicate scan hits from opening
        // more links.
        if ((mBtAdapter == null) || (address == null) || (mConnectionState == STATE_CONNECTING)) {
            LOG.logW(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Previously connected device.  Try to reconnect.
        if ((mBluetoothDeviceAddress != null) && address.equals(mBluetoothDeviceAddress)
                && (mBluetoothGatt != null)) {
            // The same address with a live GATT object reuses it. After close() the object is
            // null, so a new connection is made instead.
            LOG.logD(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (mBluetoothGatt.connect()) {
                mConnectionState = STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }

        final BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
        if (device == null) {
            LOG.logW(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        LOG.logD(TAG, "Trying to create a new connection.");
        // The address is remembered for reuse. The state stays connecting until
        // displayGattServices or a disconnect changes it.
        mBluetoothDeviceAddress = address;
        mConnectionState = STATE_CONNECTING;
        return true;
    }

    // ---------------------------------------------------------------------------
    public void disconnect() {
        if ((mBtAdapter == null) || (mBluetoothGatt == null)) {
            LOG.logW(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // The link is torn down asynchronously. The GATT object is closed later, when the
        // disconnect callback calls close().
        mBluetoothGatt.disconnect();

        mNOTIFYCharacteristic = null;
        mWriteCharacteristic = null;
    }

    // ---------------------------------------------------------------------------
    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        // A closed GATT object cannot be reused, so the reference is dropped.
        mBluetoothGatt.close();
        mBluetoothGatt = null;

        mNOTIFYCharacteristic = null;
        mWriteCharacteristic = null;
    }

    //
    public static BluetoothGatt getBtGatt() {
        // These static accessors read the instance stored by initialize; getInstance returns null
        // before that.
        return mThis.mBluetoothGatt;
    }

    public static BluetoothManager getBtManager() {
        return mThis.mBluetoothManager;
    }

    public static BluetoothLeService getInstance() {
        return mThis;
    }

    /**
     * Lets a client watch raw scan results; set through setDeviceScanCallback.
     */
    public interface DeviceScanCallback {
        void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);
    }
}
