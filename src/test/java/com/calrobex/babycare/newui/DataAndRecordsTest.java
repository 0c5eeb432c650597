/*
 * Robolectric tests that start the app from its launch intent, follow MainActivity's hand-off to
 * TabActivity and then act on the real views, checking both the text shown and the rows LitePal
 * stored. Each test seeds one User and a few DiaryRecord rows through setUp and record(), then
 * reaches a page through open(), dataPage(), recordList() or settingsTab(). Fragments are found by
 * their class-name tag, either in the activity's fragment manager or in HomeFragment's child
 * manager. The static MyApp fields and DataFragment's static counters outlive a single test, so
 * setUp and the scale test set them to known values before use.
 */
package com.calrobex.babycare.newui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calrobex.babycare.AppHost;
import com.calrobex.babycare.MainActivity;
import com.calrobex.babycare.R;
import com.calrobex.babycare.TabActivity;
import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.broadcast.BroadCastCloudProtocolUtils;
import com.calrobex.babycare.entity.DiaryRecord;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.relative.MySeekBar;
import com.calrobex.babycare.service.BluetoothLeService;
import com.calrobex.babycare.util.Global;
import com.calrobex.babycare.util.WheelViewSelect;
import com.github.mikephil.charting.data.Entry;
import com.hjq.bar.TitleBar;
import com.lee.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The data page, the records list, adding a record, the units page and the CSV export, each from
 * the app's start with a saved boy of 20 months (WHO row 20: weight 9.07-14.19 kg, length
 * 78.6-89.8 cm, BMI 13.7-18.8, head 45.0-50.4 cm).
 */
@RunWith(RobolectricTestRunner.class)
public class DataAndRecordsTest {
    /**
     * One id ties the baby's User.user_id, every DiaryRecord's userId and the "SystemUserid"
     * preference, so the app selects this baby and finds its records.
     */
    private static final int BABY = 7;
    private Application app;
    /**
     * Kept so tests can change its unit type; tests that need the app to read the change from the
     * database save it again.
     */
    private User baby;

    @Before
    public void setUp() {
        // These statics survive from the previous test in the same JVM; clearing loginUser makes
        // the app load the baby from the database on start.
        MyApp.loginUser = null;
        MyApp.isUnitKg = false;
        app = AppHost.app();
        // the location grant the home screen asks for, as given on an earlier start
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        baby = new User();
        baby.setUser_id(BABY);
        baby.setName("Mia");
        baby.setSex(1);
        baby.setSerialNum(1);
        // Twenty months and ten days back, so the age in whole months is 20 and the range
        // assertions use the row for month 20.
        baby.setBirthdate(MyApp.defaultDF.format(ago(20, 10)));
        baby.save();
        // commit() writes synchronously, so both values are stored before any activity starts
        // reading them.
        app.getSharedPreferences("sp", Context.MODE_PRIVATE).edit()
                .putBoolean("FirstStart", false).putInt("SystemUserid", BABY).commit();
    }

    @Test
    public void dataPageShowsLatestRecordWithNormalRanges() throws Exception {
        // The older record must not be shown; only the record with the latest date reaches the
        // page.
        record(ago(13, 0), "8.200", "700");
        DiaryRecord latest = record(ago(0, 2), "11.500", "830");
        View page = dataPage(open().get()).getView();
        assertEquals(latest.getDateStr(), text(page, R.id.tv_time));
        assertEquals("Weight(kg)", text(page, R.id.tv_weight_unit));
        assertEquals("11.500", text(page, R.id.tv_weight));
        assertEquals("Normal: [9.07-14.19]", text(page, R.id.tv_weight_range));
        // Height is stored in tenths of a centimetre, so "830" shows as 83.0.
        assertEquals("83.0", text(page, R.id.tv_height));
        assertEquals("Normal: [78.6-89.8]", text(page, R.id.tv_height_range));
        // BMI from the shown values: 11.5 / (0.83 × 0.83) = 11.5 / 0.6889 ≈ 16.69, shown with one
        // decimal as 16.7.
        assertEquals("16.7", text(page, R.id.tv_bmi));
        assertEquals("Normal: [13.7-18.8]", text(page, R.id.tv_bmi_range));
        assertEquals("Normal: [45.0-50.4]", text(page, R.id.tv_head_range));
        // record() stores every head size as "480", so the seek bar starts at 480 tenths of a
        // centimetre.
        assertEquals(480, ((MySeekBar) page.findViewById(R.id.sb_head)).getValue());
        // 11.5 kg lies inside 9.07-14.19, which gives the white text; rangeTextAndColourThresholds
        // covers the other colours.
        assertEquals(Color.WHITE, ((TextView) page.findViewById(R.id.tv_weight)).getCurrentTextColor());
    }

    @Test
    public void seekBarChangeIsSavedWhenThePageCloses() throws Exception {
        // Seek bar values are tenths: 486 is 48.6 cm and 842 is 84.2 cm.
        DiaryRecord latest = record(ago(0, 2), "11.500", "830");
        ActivityController<TabActivity> tab = open();
        View page = dataPage(tab.get()).getView();
        ((MySeekBar) page.findViewById(R.id.sb_head)).setValue(486);
        ((MySeekBar) page.findViewById(R.id.sb_height)).setValue(842);
        tab.get().onBackPressed();
        assertTrue(tab.get().isFinishing());
        // The write happens during the activity's close, so the controller is driven through
        // destroy before the database is read.
        tab.pause().stop().destroy();

        List<DiaryRecord> rows = LitePal.findAll(DiaryRecord.class);
        assertEquals(1, rows.size());
        // The change updates the existing row (same id); it adds no new one.
        assertEquals(latest.getId(), rows.get(0).getId());
        assertEquals("486", rows.get(0).getHeadWid());
        assertEquals("842", rows.get(0).getCmHeight());
        assertEquals("11.500", rows.get(0).getKgWeight());
    }

    /** A baby's first entry made on the data page is stored as the baby's record of today. */
    @Test
    public void seekBarChangeOnABabyWithoutRecordsIsKept() throws Exception {
        ActivityController<TabActivity> tab = open();
        ((MySeekBar) dataPage(tab.get()).getView().findViewById(R.id.sb_head)).setValue(486);
        tab.get().onBackPressed();
        tab.pause().stop().destroy();

        // Nothing was seeded, so this row can only have been created by the data page when it
        // closed.
        DiaryRecord row = LitePal.where("userid==?", "" + BABY).findFirst(DiaryRecord.class);
        assertEquals(MyApp.defaultDF.format(new Date()), row.getDateStr());
        // A second start builds a fresh TabActivity, so this value comes from the stored row
        // rather than the old view.
        assertEquals(486, ((MySeekBar) dataPage(open().get()).getView().findViewById(R.id.sb_head)).getValue());
    }

    /** The scale's packets and weighings on the data page, with today's record there already. */
    @Test
    public void scaleWeighingsAreShownAndStored() throws Exception {
        // Dated today, so the weighings below update this row instead of adding a new one.
        record(new Date(), "11.500", "830");
        ActivityController<TabActivity> tab = open();
        DataFragment data = dataPage(tab.get());
        View page = data.getView();
        // a packet of ten fields is not read past its end
        app.sendBroadcast(new Intent(BluetoothLeService.ACTION_DATA_NOTIFY)
                .putExtra(BluetoothLeService.EXTRA_DATA, "5A-A5-25-1C-00-00-02-F0-01-00-"));
        AppHost.settle();
        // The weight still shows the stored 11.500, so the short packet changed nothing on screen.
        assertEquals("11.500", text(page, R.id.tv_weight));
        ((MySeekBar) page.findViewById(R.id.sb_head)).setValue(486);

        // a stable weighing without a unit code is shown and stored in kg
        BroadCastCloudProtocolUtils.OnDisplayDATA scale = ReflectionHelpers.getField(data, "onDisplayDATA");
        // Both statics carry over between weighings and between tests, so they are set to known
        // values first; recordTime is zeroed again before each stable weighing below.
        DataFragment.recordTime = 0;
        DataFragment.SeqNoRec = 1;
        // Unit 0, stable, sequence 0: the reading comes from bodyMassKG 9500, which shows and
        // stores as 9.500.
        scale.OnDATA(weighing(0, 1, 0, 0));
        AppHost.settle();
        assertEquals("9.500", text(page, R.id.tv_weight));
        assertEquals("9.500", LitePal.findFirst(DiaryRecord.class).getKgWeight());

        // the scale's own ounces (seq 5), 335.2 oz, on a device writing decimal commas
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // Each unit is sent unstable first and then stable, and the row is checked only after
            // the stable one.
            scale.OnDATA(weighing(8, 0, 5, 3352));
            DataFragment.recordTime = 0;
            scale.OnDATA(weighing(8, 1, 5, 3352));
            AppHost.settle();
            DiaryRecord row = LitePal.findFirst(DiaryRecord.class);
            // With deciSun 1 the raw 3352 reads as 335.2, and it is stored in lbWeight.
            assertEquals("335.2", row.getLbWeight());
            // The German default would write a decimal comma, so these asserts also check that the
            // stored strings keep a point.
            assertEquals("20.94", row.getOzweight());
            // and its own pounds (seq 5), 20.4 lb
            scale.OnDATA(weighing(2, 0, 5, 204));
            DataFragment.recordTime = 0;
            scale.OnDATA(weighing(2, 1, 5, 204));
            AppHost.settle();
            // The raw 204 with one decimal is 20.4 lb, stored with two decimals in ozweight.
            assertEquals("20.40", LitePal.findFirst(DiaryRecord.class).getOzweight());
        } finally {
            Locale.setDefault(locale);
        }

        // the head change saved on leaving keeps the weighing's weight
        tab.get().onBackPressed();
        tab.pause().stop().destroy();
        List<DiaryRecord> rows = LitePal.findAll(DiaryRecord.class);
        // Two units of weighings and a page close still leave one row; it holds the kg weighing
        // and the head value from the seek bar.
        assertEquals(1, rows.size());
        assertEquals("9.500", rows.get(0).getKgWeight());
        assertEquals("486", rows.get(0).getHeadWid());
    }

    @Test
    public void weightChartPopupGetsTheCurvesAndOneEntryPerMonth() throws Exception {
        // 14 and 3, 13 and 2 months ago: two pairs 11 months apart, one of them not from January.
        int[] monthsAgo = {14, 13, 3, 2};
        for (int m : monthsAgo) {
            // Weights 12 − m/2 give 5.0, 5.5, 10.5 and 11.0 kg for m = 14, 13, 3, 2.
            record(ago(m, 0), String.valueOf(12 - m / 2f), "800");
        }
        dataPage(open().get()).getView().findViewById(R.id.ll_weight).performClick();
        AppHost.settle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("Weight for age", text(content, R.id.tv_chart_title));
        assertEquals("kg", text(content, R.id.tv_chart_unit));
        View chart = content.findViewById(R.id.chart_view);
        // assertSame requires the chart's reference curve to be the very Global.weightPoints
        // object, not an equal copy.
        assertSame(Global.weightPoints, ReflectionHelpers.getField(chart, "reference"));
        List<Entry> entries = ReflectionHelpers.getField(chart, "entries");
        assertEquals(monthsAgo.length, entries.size());
        for (int i = 0; i < monthsAgo.length; i++) {
            // x is the age in whole months at the record: 20 − 14 = 6, then 7, 17 and 18, so an
            // exact match is required.
            assertEquals(20 - monthsAgo[i], entries.get(i).getX(), 0f);
            assertEquals(12 - monthsAgo[i] / 2f, entries.get(i).getY(), 1e-4f);
        }
    }

    @Test
    public void recordsListTapEditsTheRecord() throws Exception {
        // Unit type 1 shows pounds (7.5 kg as 16.53), so the list shows the stored pound figure.
        baby.setUnitType(1);
        baby.save();
        DiaryRecord scaled = record(ago(0, 2), "11.500", "830");
        // as the scale's save stores them: ounces in lbWeight, pounds in ozweight
        scaled.setLbWeight("405.6");
        scaled.setOzweight("25.35");
        scaled.save();
        TabActivity tab = open().get();
        RecordListFragment list = recordList(tab);
        // The row shows the stored ozweight string with "lb" added; it is not converted from kg.
        assertEquals("25.35lb", text(row(list, 0), R.id.tv_weight));

        row(list, 0).performClick();
        AddRecordFragment edit = page(tab.getSupportFragmentManager(), AddRecordFragment.class);
        View form = edit.getView();
        assertEquals(scaled.getDateStr(), text(form, R.id.tv_date));
        assertEquals("25.35lb", text(form, R.id.tv_weight));
        pickWeight(form, "26.00lb");
        save(edit);

        List<DiaryRecord> rows = LitePal.findAll(DiaryRecord.class);
        assertEquals(1, rows.size());
        // 26 lb × 0.45359237 kg/lb = 11.79340 kg, so the edit stores kg from the picked pound
        // label.
        assertEquals(11.7934, Double.parseDouble(rows.get(0).getKgWeight()), 1e-4);
        // The list row is refreshed after the save, without reopening the list.
        assertEquals("26.00lb", text(row(list, 0), R.id.tv_weight));
    }

    @Test
    public void recordsListLongPressDeletesAfterConfirm() throws Exception {
        DiaryRecord older = record(ago(13, 0), "8.200", "700");
        record(ago(0, 2), "11.500", "830");
        TabActivity tab = open().get();
        RecordListFragment list = recordList(tab);
        // The list is newest first, so the 13-month-old record is at position 1.
        assertEquals(older.getDateStr(), text(row(list, 1), R.id.tv_date));

        row(list, 1).performLongClick();
        AppHost.settle();
        View dialog = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("Delete it? This cannot be undone.", text(dialog, R.id.tv_dialog_message));
        dialog.findViewById(R.id.tv_dialog_message_confirm).performClick();
        AppHost.settle();

        List<DiaryRecord> rows = LitePal.findAll(DiaryRecord.class);
        assertEquals(1, rows.size());
        assertEquals("11.500", rows.get(0).getKgWeight());
        // The adapter holds one item more than there are records, so one remaining record gives a
        // count of two.
        assertEquals(1, ((RecyclerView) list.getView().findViewById(R.id.rv_list)).getAdapter().getItemCount() - 1);
    }

    @Test
    public void addingARecordNeedsDateAndWeightAndAsksBeforeReplacingTheDay() throws Exception {
        record(new Date(), "11.500", "830");
        TabActivity tab = open().get();
        // The home page's add button opens the form in the activity's fragment manager.
        home(tab).getView().findViewById(R.id.onAddData).performClick();
        AddRecordFragment add = page(tab.getSupportFragmentManager(), AddRecordFragment.class);
        View form = add.getView();
        form.findViewById(R.id.tv_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming without turning the picker keeps today's date.
        picker.findViewById(R.id.stub_picker_submit).performClick();
        assertEquals(MyApp.defaultDF.format(new Date()), text(form, R.id.tv_date));

        // A date with no weight raises the required-fields notice, and the row count stays at one.
        save(add);
        View notice = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(app.getString(R.string.ui_views_required_title), text(notice, R.id.tv_dialog_title));
        assertEquals(1, LitePal.findAll(DiaryRecord.class).size());
        notice.findViewById(R.id.btn_confirm_dialog).performClick();

        pickWeight(form, "12.000kg");
        save(add);
        // Today already has a row, so saving asks first; until the confirm, the stored weight is
        // unchanged.
        View ask = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("Delete", text(ask, R.id.tv_dialog_title));
        assertEquals("A record for this date already exists. Replace it?", text(ask, R.id.tv_dialog_content));
        assertEquals("11.500", LitePal.findAll(DiaryRecord.class).get(0).getKgWeight());
        ask.findViewById(R.id.btn_confirm_dialog).performClick();
        AppHost.settle();

        List<DiaryRecord> rows = LitePal.findAll(DiaryRecord.class);
        assertEquals(1, rows.size());
        // The confirmed save replaces the day's row, so there is still one row, now holding the
        // new weight.
        assertEquals("12.000", rows.get(0).getKgWeight());
        assertEquals("Record saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unitsPageStoresTheChosenUnitOnTheBaby() throws Exception {
        TabActivity tab = open().get();
        View settings = settingsTab(tab);
        settings.findViewById(R.id.ll_unit).performClick();
        View units = page(tab.getSupportFragmentManager(), UnitFragment.class).getView();
        // The baby was saved with no unit type, and the first button is checked.
        assertTrue(((RadioButton) units.findViewById(R.id.unit_1)).isChecked());
        // Buttons map to types one below their number: unit_3 stores unit type 2.
        units.findViewById(R.id.unit_3).performClick();
        tab.onBackPressed();
        AppHost.settle();

        assertEquals(2, LitePal.where("user_id==?", "" + BABY).findFirst(User.class).getUnitType());
        // The settings row already shows the new type's label after going back.
        assertEquals("oz,in", text(settings, R.id.tv_unit));
    }

    @Test
    public void csvExportWritesEveryRecordAndOffersToShareIt() throws Exception {
        // The second record's height of 835 checks that the export writes tenths as 83.5cm.
        DiaryRecord first = record(ago(13, 0), "8.200", "700");
        first.setDiaryStr("first tooth");
        first.save();
        DiaryRecord second = record(ago(0, 2), "11.500", "835");
        TabActivity tab = open().get();
        settingsTab(tab).findViewById(R.id.tv_export).performClick();
        AppHost.settle();

        Intent chooser = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        File[] files = new File(app.getCacheDir(), "babygrowing").listFiles();
        assertEquals(1, files.length);
        // The name is "data" followed by fourteen digits.
        assertTrue(files[0].getName().matches("data\\d{14}\\.csv"));
        String csv = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // The file starts with a UTF-8 byte-order mark and quotes every field; the Name column
        // holds the user id 7, and an empty diary is written as "".
        assertEquals("\uFEFF\"Name\",\"Time\",\"Weight\",\"Height\",\"Head circumference\",\"Diary\"\n"
                + "\"7\",\"" + first.getDateStr() + "\",\"8.200kg\",\"70.0cm\",\"48.0cm\",\"first tooth\"\n"
                + "\"7\",\"" + second.getDateStr() + "\",\"11.500kg\",\"83.5cm\",\"48.0cm\",\"\"\n", csv);
    }

    /** DiaryRecord's weight and height text for unit types 0 (kg, cm) to 3 (lb:oz, in). */
    @Test
    public void weightAndHeightTextInEachUnitType() {
        // getUnitWeight and getUnitHeight read the unit type from MyApp.loginUser, so changing
        // baby's type takes effect without a save.
        MyApp.loginUser = baby;
        DiaryRecord r = new DiaryRecord();
        r.setKgWeight("7.500");
        r.setCmHeight("680");
        // 7.5 kg ≈ 16.5347 lb → 16.53; × 16 ≈ 264.55 oz → 264.6; 16 lb plus 0.5347 × 16 ≈ 8.55 oz
        // → 8.6; 68.0 cm / 2.54 ≈ 26.77 in → 26.8. The flag changes only type 3's text, adding the
        // lb and oz labels.
        String[][] expected = {
                {"7.500", "7.500", "68.0"},
                {"16.53", "16.53", "26.8"},
                {"264.6", "264.6", "26.8"},
                {"16:8.6", "16lb:8.6oz", "26.8"}};
        for (int type = 0; type < 4; type++) {
            baby.setUnitType(type);
            assertEquals("type " + type, expected[type][0], r.getUnitWeight(false));
            assertEquals("type " + type, expected[type][1], r.getUnitWeight(true));
            assertEquals("type " + type, expected[type][2], r.getUnitHeight());
        }
        // pounds and ounces stored by the scale's save are shown as stored
        r.setLbWeight("405.6");
        r.setOzweight("25.35");
        baby.setUnitType(1);
        assertEquals("25.35", r.getUnitWeight(false));
        baby.setUnitType(2);
        assertEquals("405.6", r.getUnitWeight(false));
    }

    /** The data page's range text in each unit type and its colours below, within and above. */
    @Test
    public void rangeTextAndColourThresholds() throws Exception {
        DiaryRecord r = record(ago(0, 2), "11.500", "830");
        TabActivity tab = open().get();
        DataFragment data = dataPage(tab);
        View page = data.getView();
        // For pounds, 9.07 kg ≈ 20.0 and 14.19 ≈ 31.3; for ounces, 9.07 × 35.274 ≈ 319.9. In
        // inches, 78.6 / 2.54 ≈ 30.9 and 89.8 / 2.54 ≈ 35.4.
        String[][] ranges = {
                {"[9.07-14.19]", "[78.6-89.8]"},
                {"[20.0-31.3]", "[30.9-35.4]"},
                {"[319.9-500.5]", "[30.9-35.4]"},
                {"[319.9-500.5]", "[30.9-35.4]"}};
        for (int type = 0; type < 4; type++) {
            MyApp.loginUser.setUnitType(type);
            // refresh() re-reads the unit type and the record, so the same view can be checked for
            // each type.
            data.refresh();
            assertEquals("type " + type, "Normal: " + ranges[type][0], text(page, R.id.tv_weight_range));
            assertEquals("type " + type, "Normal: " + ranges[type][1], text(page, R.id.tv_height_range));
        }
        MyApp.loginUser.setUnitType(0);
        int yellow = ContextCompat.getColor(tab, R.color.new_yellow);
        // 9.000 is below 9.07 (yellow), 9.100 and 14.100 are inside (white), and 14.300 is above
        // 14.19 (red).
        String[] kg = {"9.000", "9.100", "14.100", "14.300"};
        int[] colour = {yellow, Color.WHITE, Color.WHITE, Color.RED};
        for (int i = 0; i < kg.length; i++) {
            r.setKgWeight(kg[i]);
            r.save();
            data.refresh();
            assertEquals(kg[i], colour[i], ((TextView) page.findViewById(R.id.tv_weight)).getCurrentTextColor());
        }
    }

    // --- helpers ---

    private static Date ago(int months, int days) {
        // Months are taken off before days; Calendar clamps the day of month when the target month
        // is shorter.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -months);
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    /**
     * Heights are given in tenths of a centimetre; every record gets head 480 and arm 150, and is
     * saved at once so it has an id.
     */
    private static DiaryRecord record(Date date, String kg, String tenthsCm) {
        DiaryRecord r = new DiaryRecord();
        r.setUserId(BABY);
        r.setDateNum(date.getTime());
        r.setDateStr(MyApp.defaultDF.format(date));
        r.setKgWeight(kg);
        r.setCmHeight(tenthsCm);
        r.setHeadWid("480");
        r.setArm("150");
        r.save();
        return r;
    }

    /** A 0501 weighing of 9.5 kg as the broadcast scale's parser gives it, with one decimal. */
    private static JSONObject weighing(int unit, int stable, int seq, int unitValue) {
        // bodyMassKG 9500 is the 9.5 kg; deciSun 1 means bodyUnitValue carries one decimal, so
        // 3352 is read as 335.2.
        JSONObject w = new JSONObject();
        w.put("type", "0501");
        w.put("bodyMassKG", 9500);
        w.put("unit", unit);
        w.put("isStable", stable);
        w.put("seq", seq);
        w.put("deciSun", 1);
        w.put("bodyUnitValue", unitValue);
        return w;
    }

    /** The app's start: MainActivity routes to TabActivity, kept with its controller to close it. */
    private ActivityController<TabActivity> open() throws InterruptedException {
        // Each call builds a new MainActivity and TabActivity, so a second call sees only what is
        // stored.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        AppHost.settle();
        Intent next = AppHost.next(main);
        // Fails early if start-up routes anywhere other than TabActivity.
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<TabActivity> tab = Robolectric.buildActivity(TabActivity.class, next).setup();
        AppHost.settle();
        return tab;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(FragmentManager fm, Class<T> cls) {
        // Pages are added under their class name as tag; a missing page fails with the class's
        // simple name.
        T fragment = (T) fm.findFragmentByTag(cls.getName());
        assertNotNull(cls.getSimpleName(), fragment);
        return fragment;
    }

    private static HomeFragment home(TabActivity tab) {
        return page(tab.getSupportFragmentManager(), HomeFragment.class);
    }

    private static DataFragment dataPage(TabActivity tab) {
        // DataFragment lives in HomeFragment's child manager, not the activity's.
        return page(home(tab).getChildFragmentManager(), DataFragment.class);
    }

    private static View settingsTab(TabActivity tab) throws InterruptedException {
        HomeFragment home = home(tab);
        ((BottomNavigationView) home.getView().findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.menu_setting);
        AppHost.settle();
        return page(home.getChildFragmentManager(), SettingFragment.class).getView();
    }

    private static RecordListFragment recordList(TabActivity tab) throws InterruptedException {
        home(tab).getView().findViewById(R.id.onAdd).performClick();
        AppHost.settle();
        return page(tab.getSupportFragmentManager(), RecordListFragment.class);
    }

    private static View row(RecordListFragment list, int position) throws InterruptedException {
        RecyclerView rv = (RecyclerView) list.getView().findViewById(R.id.rv_list);
        // A holder exists only for a bound, laid-out row, so the row is scrolled to and laid out
        // first.
        rv.scrollToPosition(position);
        AppHost.settle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Opens the weight wheel, turns it to the label and confirms. */
    private void pickWeight(View form, String label) {
        form.findViewById(R.id.tv_weight).performClick();
        View wheelPopup = shadowOf(app).getLatestPopupWindow().getContentView();
        WheelView wheel = (WheelView) wheelPopup.findViewById(R.id.wheel1);
        // Wheel positions are indexes into the static label array that WheelViewSelect holds.
        String[] labels = ReflectionHelpers.getStaticField(WheelViewSelect.class, "mData");
        int i = Arrays.asList(labels).indexOf(label);
        // A label not found gives −1, so the test fails here with the label instead of selecting
        // an invalid index.
        assertTrue(label, i >= 0);
        wheel.setSelection(i);
        wheelPopup.findViewById(R.id.btn_confirm).performClick();
        assertEquals(label, text(form, R.id.tv_weight));
    }

    private static void save(AddRecordFragment form) throws InterruptedException {
        ((TitleBar) form.getView().findViewById(R.id.title)).getRightView().performClick();
        AppHost.settle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
