/*
 * Application subclass that keeps process-wide state in static fields: the logged-in user, sync
 * and unit flags, the foreground flag, a main-thread Handler and fixed command frames. onCreate
 * registers the activity counter and starts LitePal, the image loader and Global. It then loads
 * three fonts from assets, binds BluetoothLeService and initialises the broadcast scale protocol
 * singleton. The service arrives later through mServiceConnection, which stores it in a static
 * field, initialises it and starts a scan. setLoginUser records the user, saves the user's id to
 * shared preferences and then refreshes Global.
 */
package com.calrobex.babycare.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.calrobex.babycare.broadcast.BroadCastCloudProtocolUtils;
import com.calrobex.babycare.dao.DAOFactory;
import com.calrobex.babycare.dao.UserDAO;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.entity.UserInfo;
import com.calrobex.babycare.service.BluetoothLeService;
import com.calrobex.babycare.util.Global;
import com.hjq.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;
import org.litepal.tablemanager.Connector;

public class MyApp extends Application {

    /**
     * Null until onServiceConnected runs; bindService only delivers it after onCreate has
     * returned, so readers must allow for null.
     */
    public static BluetoothLeService mBluetoothLeService;

    /**
     * An instance getter over the static field, so every caller sees the same service.
     */
    public BluetoothLeService getmBluetoothLeService() {
        return mBluetoothLeService;
    }

    private Typeface SegoeUiTypeface;
    private Typeface SegoeUiLightTypeface;
    private Typeface StxiheiTypeface;

    public static User loginUser;
    private UserDAO userInfoDAO = DAOFactory.getUserDAOInstance();
    private List<UserInfo> userList;
    public static boolean mBooleanStart = false;
    public static boolean SwithcUserStatus = false;
    public Typeface getSegoeUiTypeface() {
        return SegoeUiTypeface;
    }

    public Typeface getSegoeUiLightTypeface() {
        return SegoeUiLightTypeface;
    }

    public Typeface getStxiheiTypeface() {
        return StxiheiTypeface;
    }

    public List<UserInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<UserInfo> userList) {
        this.userList = userList;
    }

    /**
     * One shared formatter with the pattern month-day-year and an English locale; SimpleDateFormat
     * keeps mutable state, so any calls from several threads need care.
     */
    public static SimpleDateFormat defaultDF = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
    /**
     * Bound to the main looper. MyActivityLifeCallback posts and cancels its delayed shutdown on
     * this handler.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    public static boolean mDataSyc = false;
    /**
     * Fixed nine-byte frames held as shared static arrays; any write into one changes it for every
     * later sender.
     */
    public static byte[] testModeBuffer = new byte[]{(byte) 0XA5, (byte) 0XF1, 0X00, 0X00, 0X00, 0X00, 0X00, 0X00, (byte) 0XF1};
    public static byte[] newUserBuffer = new byte[]{(byte) 0XA5, (byte) 0X50, (byte) 0X01, 0X00, 0X00, 0X00, 0X00, 0X00, (byte) 0X51};
    public static byte[] deleUserBuffer = new byte[]{(byte) 0XA5, (byte) 0X51, (byte) 0X01, 0X00, 0X00, 0X00, 0X00, 0X00, (byte) 0X52};
    public static byte[] selUserBuffer = new byte[]{(byte) 0XA5, (byte) 0X52, (byte) 0X01, 0X00, 0X00, 0X00, 0X00, 0X00, (byte) 0X53};
    public static byte[] timeSycBuffer = new byte[]{(byte) 0XA5, (byte) 0X60, 0X00, 0X00, 0X00, 0X00, 0X00, 0X00, (byte) 0X60};
    public static byte[] dataLowSycBuffer = new byte[]{(byte) 0XA5, (byte) 0X61, (byte) 0X01, 0X00, 0X00, 0X00, 0X00, 0X00, (byte) 0X61};
    public static byte[] dataDeepSycBuffer = new byte[]{(byte) 0XA5, (byte) 0X6A, (byte) 0X01, 0X00, 0X00, 0X00, 0X00, 0X00, (byte) 0X6A};
    User currentUser;
    /**
     * Registered first thing in onCreate, so every activity started afterwards is counted.
     */
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new MyActivityLifeCallback();

    public void setLoginUser(User loginUser){
        // Writes the static field through the instance. The user must not be null, because
        // getUser_id is called on it next.
        this.loginUser = loginUser;
        SharedPreferences sp = getSharedPreferences("sp", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("SystemUserid",loginUser.getUser_id());
        // commit writes synchronously under the key "SystemUserid" in the private "sp" file, so
        // the id is stored before Global.refresh reads the new user.
        editor.commit();
        // The WHO tables follow the logged-in baby's sex.
        Global.refresh();
    }

    public static int mSendTimes = 1000;
    public static boolean mLowSycing = false;
    public static boolean mDeepSycing = false;
    public static boolean isUnitKg = false;
    /**
     * Kept by MyActivityLifeCallback: true once an activity starts from a count of zero, false
     * when the last one stops.
     */
    public static boolean isActive = false;
    public static int Developer_Mode = 0;
    public static boolean testMode = false;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        LitePal.initialize(this);
        // Creates or opens the database tables and depends on LitePal.initialize having run on the
        // line above.
        Connector.getDatabase();
        ImageLoader.init(this);
        Global.init(this);
        SegoeUiTypeface = Typeface.createFromAsset(getAssets(), "fonts/segoe_ui.ttf");
        SegoeUiLightTypeface = Typeface.createFromAsset(getAssets(), "fonts/segoe_ui_light.ttf");
        StxiheiTypeface = Typeface.createFromAsset(getAssets(), "fonts/stxihei.ttf");
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        // BIND_AUTO_CREATE starts the service if needed; the result comes back asynchronously to
        // mServiceConnection.
        bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        Resources resources = this.getResources();
        resources.getConfiguration();
        resources.getDisplayMetrics();
        // Passes the application context, because the singleton outlives any activity.
        BroadCastCloudProtocolUtils.getInstance().init(getApplicationContext());
    }

    public ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast needs the service's onBind to return its LocalBinder; initialize is then
            // called before scanning starts.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            mBluetoothLeService.initialize();
            mBluetoothLeService.scanLeDevice(true);
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };
}
