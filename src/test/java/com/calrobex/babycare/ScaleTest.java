package com.calrobex.babycare;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.broadcast.BroadCastCloudProtocolUtils;
import com.calrobex.babycare.entity.DiaryRecord;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.newui.DataFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scale's weighings, history and time sync, from the app's start with a saved baby.
 * Robolectric's Bluetooth shadows play the scale: the service's LE scan callback and the
 * broadcast scan's ScanCallback get its advertisements, the shadow GATT its connection, services
 * and notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleTest {

    private static final String MAC = "C8:FD:19:3A:00:01";
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothAdapter adapter;
    private Activity screen;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic ffb2;

    @Before
    public void start() throws Exception {
        MyApp.loginUser = null;
        MyApp.mBluetoothLeService = null;
        MyApp.SwithcUserStatus = MyApp.mLowSycing = MyApp.mDeepSycing = MyApp.mDataSyc = false;
        MyApp.testMode = MyApp.isUnitKg = false;
        DataFragment.recordTime = 0;
        DataFragment.SeqNoRec = 1;
        // The singleton outlives the application: drop the one earlier tests filled with listeners.
        BroadCastCloudProtocolUtils.getInstance().stopSDK(null);
        Application app = AppHost.app();
        shadowOf(app).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Calendar born = Calendar.getInstance();
        born.add(Calendar.MONTH, -3);
        User baby = new User();
        baby.setUser_id(7);
        baby.setName("Mia");
        baby.setBirthdate(MyApp.defaultDF.format(born.getTime()));
        baby.setSerialNum(1);
        baby.save();
        app.getSharedPreferences("sp", Context.MODE_PRIVATE).edit()
                .putInt("SystemUserid", 7).putBoolean("FirstStart", false).commit();
        screen = AppHost.launch();
        assertEquals(TabActivity.class, screen.getClass());
    }

    @After
    public void stop() {
        BroadCastCloudProtocolUtils.getInstance().stopSDK(null);
    }

    /** The advertising scale's weighings reach the data page; a stable one is stored. */
    @Test
    public void advertisingScaleShowsAndSavesWeighing() throws Exception {
        ScanCallback scan = irScale();
        byte[] bad = frame(19, 0x0501, 9500, 0x81);
        bad[18]++;
        advertise(scan, MAC, bad);
        assertEquals("- -", text(R.id.tv_weight));
        advertise(scan, MAC, frame(19, 0x0501, 9480, 0x01));
        assertEquals("9.480", text(R.id.tv_weight));
        assertEquals(0, records().size());
        advertise(scan, MAC, frame(19, 0x0501, 9500, 0x81));
        assertEquals("9.500", text(R.id.tv_weight));
        List<DiaryRecord> saved = records();
        assertEquals(1, saved.size());
        assertEquals("9.500", saved.get(0).getKgWeight());
    }

    /** loadStart passes on only frames of the scale's address, of at most 19 bytes, of type 0501;
     * the decimal places of the unit value are byte 11's top three bits. */
    @Test
    public void advertisingFrameChecks() throws Exception {
        ScanCallback scan = irScale();
        advertise(scan, "C8:FD:19:3A:00:02", frame(19, 0x0501, 5000, 0x01));
        advertise(scan, MAC, frame(20, 0x0501, 5000, 0x01));
        advertise(scan, MAC, frame(19, 0x0502, 5000, 0x01));
        assertEquals("- -", text(R.id.tv_weight));
        advertise(scan, MAC, frame(19, 0x0501, 4000, 0x01));
        assertEquals("4.000", text(R.id.tv_weight));
        // in pounds (unit 2, seq 5): 205 with one decimal place, the top three bits of byte 11
        byte[] lb = frame(19, 0x0501, 9300, 0x02);
        lb[11] = 0x20;
        lb[15] = (byte) 205;
        lb[17] = 5;
        lb[18] += 0x20 + 205 + 4;
        advertise(scan, MAC, lb);
        assertEquals("20.50", text(R.id.tv_weight));
    }

    /** The GATT scale is connected and its weight/height packet shows on the data page; after
     * the background clean-up it is linked again. */
    @Test
    public void gattScaleShowsWeightAndHeight() throws Exception {
        gattScale();
        notify(0x5A, 0xA5, 0x25, 0x1C, 0x00, 0x00, 0x02, 0xF0, 0x01, 0x00, 0x00, 0x00);
        assertEquals("9.500", text(R.id.tv_weight));
        assertEquals("75.2", text(R.id.tv_height));

        // 15 s in the background: the clean-up drops the link. The GATT behaves as on a phone: a
        // disconnect completes a little later, and a closed GATT gets no callbacks.
        BluetoothGattCallback service = shadowOf(gatt).getGattCallback();
        List<int[]> held = new ArrayList<>();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                held.add(new int[]{status, state});
            }
        });
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15500));
        for (int[] change : held) {
            if (!shadowOf(gatt).isClosed()) {
                service.onConnectionStateChange(gatt, change[0], change[1]);
            }
        }
        // back in the app, the scale advertising again is linked again
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothDevice device = device(MAC, "DRAREBEX Growth");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        AppHost.settle();
        assertEquals(2, shadowOf(device).getBluetoothGatts().size());
    }

    /** History records synced from the scale are stored and read back in kg, lb, oz and cm. */
    @Test
    public void historySyncStoresRecords() throws Exception {
        gattScale();
        Calendar then = Calendar.getInstance();
        then.add(Calendar.YEAR, -1);
        int yy = then.get(Calendar.YEAR) - 2000;
        notify(0x5A, 0x61, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00);
        notify(0xFF, 0x75, yy, 0x00, 0x9C, 0x00, 0xEA, 0x04, 0x57, 0x01, 0x01, 0x03);
        notify(0xFF, 0x75, yy, 0x00, 0x9D, 0x02, 0xE5, 0x04, 0x6D, 0x01, 0x02, 0x03);
        // and one of a few days ago
        Calendar recent = Calendar.getInstance();
        recent.add(Calendar.DAY_OF_YEAR, -3);
        int doy = recent.get(Calendar.DAY_OF_YEAR);
        notify(0xFF, 0x75, recent.get(Calendar.YEAR) - 2000, doy >> 8, doy & 0xFF, 0x03, 0x20, 0x04, 0x80, 0x01, 0x03, 0x03);
        List<DiaryRecord> saved = LitePal.where("userid==?", "7").order("datenum").find(DiaryRecord.class);
        assertEquals(3, saved.size());
        assertEquals("0.800", saved.get(2).getUnitWeight(false));
        DiaryRecord first = saved.get(0);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(first.getDateNum());
        assertEquals(then.get(Calendar.YEAR), day.get(Calendar.YEAR));
        assertEquals(156, day.get(Calendar.DAY_OF_YEAR));
        assertEquals("0.234", first.getUnitWeight(false));
        assertEquals("111.1", first.getUnitHeight());
        MyApp.loginUser.setUnitType(1);
        assertEquals("0.52", first.getUnitWeight(false));
        MyApp.loginUser.setUnitType(2);
        assertEquals("8.3", first.getUnitWeight(false));
        MyApp.loginUser.setUnitType(0);
        assertEquals("0.741", saved.get(1).getUnitWeight(false));
        assertEquals("113.3", saved.get(1).getUnitHeight());
    }

    /** On the scale's first notification the service writes the time-sync frame. */
    @Test
    public void timeSyncFrameWritten() throws Exception {
        gattScale();
        Calendar before = Calendar.getInstance();
        notify(0x5A, 0xA5, 0x25, 0x1C, 0x00, 0x00, 0x02, 0xF0, 0x01, 0x00, 0x00, 0x00);
        byte[] written = shadowOf(gatt).getLatestWrittenBytes();
        byte[] want = timeFrame(before);
        if (!Arrays.equals(want, written)) {
            want = timeFrame(Calendar.getInstance()); // the wall clock's second turned meanwhile
        }
        assertArrayEquals(want, written);
    }

    /** The unit code in an A5 packet switches the baby's stored unit and the page's labels. */
    @Test
    public void unitSwitchFromA5Packets() throws Exception {
        gattScale();
        int[][] cases = {{0x02, 1}, {0x06, 2}, {0x07, 3}, {0x01, 0}};
        String[] labels = {"(lb)", "(oz)", "(lb:oz)", "(kg)"};
        for (int i = 0; i < cases.length; i++) {
            notify(0x5A, 0xA5, 0x25, 0x1C, 0x00, 0x00, 0x02, 0xF0, cases[i][0], 0x00, 0x00, 0x00);
            assertEquals(cases[i][1], LitePal.where("user_id==?", "7").findFirst(User.class).getUnitType());
            assertTrue(text(R.id.tv_weight_unit), text(R.id.tv_weight_unit).endsWith(labels[i]));
        }
    }

    /** The service's LE scan finds "IR_D1"; returns the broadcast scan's callback it starts. */
    private ScanCallback irScale() throws InterruptedException {
        BluetoothDevice device = device(MAC, "IR_D1");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, adv(frame(19, 0x0501, 0, 0x01)));
        AppHost.settle();
        return shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
    }

    /** The service's LE scan finds "DRAREBEX Growth"; the scale connects and offers ffb0/ffb2. */
    private void gattScale() throws InterruptedException {
        BluetoothDevice device = device(MAC, "DRAREBEX Growth");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        AppHost.settle();
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ffb2 = new BluetoothGattCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        ffb2.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(ffb2);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(MAC);
        AppHost.settle();
        assertTrue(MyApp.mBluetoothLeService.ismConnect());
    }

    /** The scale notifies a packet on ffb2; the app handles it without the clock moving. */
    private void notify(int... packet) {
        byte[] value = new byte[packet.length];
        for (int i = 0; i < packet.length; i++) {
            value[i] = (byte) packet[i];
        }
        ffb2.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ffb2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BluetoothDevice device(String mac, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    private void advertise(ScanCallback scan, String mac, byte[] frame) {
        BluetoothDevice device = device(mac, "IR_D1");
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(device, ScanRecord.parseFromBytes(adv(frame)), -60, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A scale frame as loadStart reads it: type in bytes 3-4, grams in 12-13, flags in 16, sum last
     * (above 0x7F for the stable 9.5 kg one, so the sum wraps and compares as a signed byte). */
    private static byte[] frame(int length, int type, int grams, int flags) {
        byte[] f = new byte[length];
        f[0] = (byte) 0xF0;
        f[1] = 0x01;
        f[3] = (byte) (type >> 8);
        f[4] = (byte) type;
        f[12] = (byte) (grams >> 8);
        f[13] = (byte) grams;
        f[16] = (byte) flags;
        f[17] = 1;
        for (int i = 0; i < length - 1; i++) {
            f[length - 1] += f[i];
        }
        return f;
    }

    /** An advertisement: the complete local name "IR_D1", then the manufacturer data. */
    private static byte[] adv(byte[] manufacturerData) {
        byte[] name = "IR_D1".getBytes();
        byte[] out = new byte[4 + name.length + manufacturerData.length];
        out[0] = (byte) (name.length + 1);
        out[1] = 0x09;
        System.arraycopy(name, 0, out, 2, name.length);
        out[2 + name.length] = (byte) (manufacturerData.length + 1);
        out[3 + name.length] = (byte) 0xFF;
        System.arraycopy(manufacturerData, 0, out, 4 + name.length, manufacturerData.length);
        return out;
    }

    private List<DiaryRecord> records() {
        return LitePal.where("userid==?", "7").find(DiaryRecord.class);
    }

    /** A5 60, year % 100, day of year (2 bytes), hour, minute, second, then the sum of bytes 1-7. */
    private static byte[] timeFrame(Calendar now) {
        int day = now.get(Calendar.DAY_OF_YEAR);
        byte[] frame = {(byte) 0xA5, 0x60, (byte) (now.get(Calendar.YEAR) % 100), (byte) (day >> 8),
                (byte) day, (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE),
                (byte) now.get(Calendar.SECOND), 0};
        for (int i = 1; i < 8; i++) {
            frame[8] += frame[i];
        }
        return frame;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
