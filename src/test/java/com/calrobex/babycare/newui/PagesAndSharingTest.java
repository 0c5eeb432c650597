/*
 * UI tests that launch the app to TabActivity through AppHost and check the settings sub-pages,
 * scale discovery, sharing or saving the home screen's picture, ShareActivity's share action, the
 * Bluetooth tip bar and the older menu's settings and exit dialog. setUp leaves a saved
 * three-month-old baby selected in preferences, location granted, and a shadow Bluetooth adapter
 * switched on. The broadcast-protocol singleton is stopped before and after each test so none of
 * its state crosses tests. The test object subscribes to EventBus only in the tip-bar test,
 * collects DeviceStatusEvents in statusEvents, and is unregistered in tearDown.
 */
package com.calrobex.babycare.newui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrobex.babycare.AppHost;
import com.calrobex.babycare.MainMenuActivity;
import com.calrobex.babycare.R;
import com.calrobex.babycare.SettingActivity;
import com.calrobex.babycare.ShareActivity;
import com.calrobex.babycare.TabActivity;
import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.broadcast.BroadCastCloudProtocolUtils;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.event.DeviceStatusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The version and device pages, sharing the home screen and ShareActivity's screen, the tip bars
 * and the old UI's settings and quit, from the app's start with a saved baby.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesAndSharingTest {
    private Application app;
    private BluetoothAdapter adapter;
    /**
     * Filled only while this object is registered with EventBus, which one test does after start.
     */
    private final List<DeviceStatusEvent> statusEvents = new ArrayList<>();

    @Before
    public void setUp() {
        MyApp.loginUser = null;
        // These statics outlive a single test in the same JVM, so each one starts from null or
        // false.
        MyApp.mBluetoothLeService = null;
        MyApp.isUnitKg = false;
        BroadCastCloudProtocolUtils.getInstance().stopSDK(null);
        app = AppHost.app();
        // the location grant the home screen asks for, as given on an earlier start
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // On by default; the tip-bar test turns it off before starting the app.
        shadowOf(adapter).setEnabled(true);
        User baby = new User();
        baby.setUser_id(5);
        baby.setName("Mia");
        baby.setSerialNum(1);
        Calendar born = Calendar.getInstance();
        born.add(Calendar.MONTH, -3);
        baby.setBirthdate(MyApp.defaultDF.format(born.getTime()));
        baby.save();
        // The user id 5 stored here selects the baby saved just above.
        app.getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putBoolean("FirstStart", false).putInt("SystemUserid", 5).commit();
    }

    @After
    public void tearDown() {
        // Only the tip-bar test registers, so the other tests skip the unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        BroadCastCloudProtocolUtils.getInstance().stopSDK(null);
    }

    @Subscribe
    public void onStatus(DeviceStatusEvent event) {
        statusEvents.add(event);
    }

    @Test
    public void versionPageShowsTheVersionNameAndGoesBack() throws Exception {
        TabActivity tab = start();
        settingsTab(tab).findViewById(R.id.ll_version).performClick();
        AppHost.settle();
        VersionFragment version = page(tab.getSupportFragmentManager(), VersionFragment.class);
        // The page's texts in layout order: the back button, the title and the version name.
        assertEquals(Arrays.asList("Back", "Version", "1.0"), AppHost.texts(version.getView()));

        version.getTitleBar().getLeftView().performClick();
        AppHost.settle();
        assertNull(tab.getSupportFragmentManager().findFragmentByTag(VersionFragment.class.getName()));
        // Going back removes the version page and shows the settings tab again.
        assertTrue(page(home(tab).getChildFragmentManager(), SettingFragment.class).isSupportVisible());
    }

    @Test
    public void devicePageListsScannedScalesAndStoresTheChosenOne() throws Exception {
        TabActivity tab = start();
        View settings = settingsTab(tab);
        settings.findViewById(R.id.ll_device).performClick();
        AppHost.settle();
        DeviceFragment devices = page(tab.getSupportFragmentManager(), DeviceFragment.class);
        BluetoothDevice scale = adapter.getRemoteDevice("C8:FD:19:3A:00:07");
        shadowOf(scale).setName("Kitchen scale");
        // getSingleLeScanCallback requires exactly one running scan; the device is reported with
        // an RSSI of −60 and an empty scan record.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(scale, -60, new byte[0]);
        AppHost.settle();

        RecyclerView list = (RecyclerView) devices.getView().findViewById(R.id.rv_device);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(Arrays.asList("Kitchen scale", "C8:FD:19:3A:00:07"), AppHost.texts(row));
        row.performClick();
        AppHost.settle();

        // A tap stores the MAC under "DeveloperMac", closes the page and shows the MAC on the
        // settings row.
        assertEquals("C8:FD:19:3A:00:07", app.getSharedPreferences("sp", Context.MODE_PRIVATE).getString("DeveloperMac", null));
        assertNull(tab.getSupportFragmentManager().findFragmentByTag(DeviceFragment.class.getName()));
        assertEquals("C8:FD:19:3A:00:07", text(settings, R.id.tv_device));
    }

    @Test
    public void sharingTheHomeScreenSendsItsPictureToTheChosenApp() throws Exception {
        Map<String, ComponentName> apps = new HashMap<>();
        apps.put("Mail", shareApp("org.example.mail", "Mail"));
        apps.put("Chat", shareApp("org.example.chat", "Chat"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TabActivity tab = start();
        home(tab).getView().findViewById(R.id.onShare).performClick();
        AppHost.settle();

        RecyclerView grid = (RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(text(grid.findViewHolderForAdapterPosition(i).itemView, R.id.tv_name));
        }
        // the save entry first, then the apps
        assertEquals(app.getString(R.string.save_album), names.remove(0));
        assertEquals(apps.keySet(), new HashSet<>(names));
        // Position 1 is the first app after the save entry, and its label is names.get(0) once the
        // save entry has been removed.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.settle();

        // The share popup closes once an app is chosen.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(apps.get(names.get(0)), send.getComponent());
        assertEquals("image/*", send.getType());
        assertSharedPicture(send);
    }

    @Test
    public void savingTheHomeScreenPutsItsPictureInTheAlbum() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TabActivity tab = start();
        home(tab).getView().findViewById(R.id.onShare).performClick();
        AppHost.settle();
        RecyclerView grid = (RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_list);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.settle();

        // Saving starts no activity; the picture goes in through a MediaStore insert named "shot"
        // under DCIM.
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowContentResolver.InsertStatement insert = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("shot", insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals(Environment.DIRECTORY_DCIM, insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    }

    @Test
    public void shareActivityShareActionOffersItsScreenPicture() throws Exception {
        start();
        // The extras give ShareActivity the measurements its screen shows.
        Activity share = AppHost.follow(new Intent(app, ShareActivity.class)
                .putExtra("height", 83.5f).putExtra("headWid", 48.0f)
                .putExtra("kgWeight", 11.5f).putExtra("lbWeight", 25.35f));
        ViewGroup bar = (ViewGroup) share.findViewById(R.id.actionbar);
        // the bar's actions on the right, the share action the only one
        ((ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertSharedPicture(send);
    }

    @Test
    public void bluetoothTipBarShowsUntilBluetoothIsTurnedOn() throws Exception {
        shadowOf(adapter).setEnabled(false);
        TabActivity tab = start();
        // With Bluetooth off at start, one tip bar shows.
        assertEquals(Collections.singletonList("Bluetooth is off"), tips(tab));
        // Registered after start, so only events that follow the state broadcast are counted.
        EventBus.getDefault().register(this);

        shadowOf(adapter).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        AppHost.settle();

        assertEquals(Collections.emptyList(), tips(tab));
        // TabActivity rechecks the scale's link: none yet
        assertEquals(1, statusEvents.size());
        assertFalse(statusEvents.get(0).isConnect);
        // and the scan for the scale runs again
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
    }

    @Test
    public void oldMenuOpensSettingsAndAsksBeforeQuitting() throws Exception {
        start();
        // Built directly, since the launch routes to TabActivity.
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.setMenu).performClick();
        Activity settings = AppHost.follow(AppHost.next(menu));
        assertEquals(SettingActivity.class, settings.getClass());
        assertEquals("1.0", text(settings.getWindow().getDecorView(), R.id.tv_version));

        // The first back press is declined with the negative button, so the menu stays open; the
        // second is accepted, so it finishes.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit the app?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle();
        assertFalse(menu.isFinishing());
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertTrue(menu.isFinishing());
    }

    // --- helpers ---

    private TabActivity start() throws InterruptedException {
        // AppHost.launch returns the screen the start settles on; these tests require TabActivity.
        Activity screen = AppHost.launch();
        assertEquals(TabActivity.class, screen.getClass());
        return (TabActivity) screen;
    }

    /** Another app that takes images sent to it. */
    private ComponentName shareApp(String pkg, String label) throws Exception {
        ComponentName component = new ComponentName(pkg, pkg + ".SendActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel = label;
        // Implicit activity starts match only filters with CATEGORY_DEFAULT, so the category is
        // needed for the app to be offered.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    /** The send carries the app's content Uri of the one screen picture saved, readable by the receiver. */
    private void assertSharedPicture(Intent send) {
        // The picture goes out as a FileProvider content Uri with a read grant, and it must be the
        // only file in the app's external Pictures folder, not empty.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File[] pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);
        assertEquals(pictures[0].getName(), stream.getLastPathSegment());
        assertTrue(pictures[0].length() > 0);
    }

    /** The texts of the tip bars shown at the head of TabActivity's layout. */
    private static List<String> tips(TabActivity tab) {
        ViewGroup layout = (ViewGroup) tab.findViewById(R.id.ll_layout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Every visible child except the fragment container counts as a tip bar, and its first
            // text is taken as its message.
            if (child.getId() != R.id.fl_container && child.getVisibility() == View.VISIBLE) {
                out.add(AppHost.texts(child).get(0));
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(FragmentManager fm, Class<T> cls) {
        T fragment = (T) fm.findFragmentByTag(cls.getName());
        assertNotNull(cls.getSimpleName(), fragment);
        return fragment;
    }

    private static HomeFragment home(TabActivity tab) {
        return page(tab.getSupportFragmentManager(), HomeFragment.class);
    }

    private static View settingsTab(TabActivity tab) throws InterruptedException {
        HomeFragment home = home(tab);
        ((BottomNavigationView) home.getView().findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.menu_setting);
        AppHost.settle();
        return page(home.getChildFragmentManager(), SettingFragment.class).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
