/*
 * Robolectric tests that drive the app's start and its babies screens the way a user would,
 * through AppHost. Each test first saves babies with LitePal, or legacy rows through the DAOs. It
 * then writes the "sp" preferences the app reads at start (start() does this), launches the
 * launcher activity and follows every activity it opens. From there it taps views, wheel popups
 * and dialogs, and checks LitePal rows, the preferences and the texts on screen. setUp runs before
 * every test and resets the static logged-in baby, so no earlier test decides who is logged in.
 */
package com.calrobex.babycare;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.dao.DAOFactory;
import com.calrobex.babycare.entity.DiaryRecord;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.entity.UserInfo;
import com.calrobex.babycare.entity.UserRecord;
import com.lee.wheel.widget.WheelView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, the first-start copy, and adding, editing, deleting and switching babies. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndBabiesTest {

    /**
     * Set anew by setUp for each test; used for shadows, preferences and popups.
     */
    private Application app;

    @Before
    public void setUp() {
        // loginUser is a static field, so it would otherwise carry the baby of the previous test
        // run in the same process.
        MyApp.loginUser = null;
        app = AppHost.app();
        // granted on an earlier start, so the home screen does not ask for it again
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void launchWithoutBabyOpensUserActivityForFirstUse() throws Exception {
        // With no baby saved and no SystemUserid, the start ends in UserActivity rather than the
        // home screen.
        Activity screen = start(null);
        assertTrue(screen instanceof UserActivity);
        // The launch passes firstUse = true, which the following Back check depends on.
        assertTrue(screen.getIntent().getBooleanExtra("firstUse", false));
        // a press of Back asks before quitting and stays; confirming quits
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Android counts a press of Back only on the up event that follows a down event, so both
        // are sent.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirm button posts before finishing is checked.
        AppHost.settle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void launchWithSavedBabyOpensHomeWithItLoggedIn() throws Exception {
        // Two babies are saved so the test shows that the saved id chooses the baby: Ben is id 2
        // and the second row, not the first.
        baby(1, "Ann", 1, "01-02-2024");
        User ben = baby(2, "Ben", 2, "03-04-2024");
        Activity screen = start(ben);
        assertTrue(screen instanceof TabActivity);
        assertEquals(2, MyApp.loginUser.getUser_id());
        assertEquals("Ben", MyApp.loginUser.getName());
        // leaving home drops its Bluetooth state receiver
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        // After destroy, none of the app's registered receivers may still be a
        // BluetoothListenerReceiver.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver instanceof TabActivity.BluetoothListenerReceiver));
    }

    @Test
    public void firstStartCopiesLegacyUsersAndRecordsIntoLitePal() throws Exception {
        // Legacy users go through DAOFactory's old storage with sex 1, the given serial and a
        // birthdate of 05-06-2023; the copy must carry all of these over.
        UserInfo old = legacyUser("Old", 4);
        // Legacy values are given as decimal strings, so the BigDecimals are exact.
        legacyRecord(old.getUser_id(), "3.25", "5.5", "3.6");
        // a user already in LitePal is skipped with its records
        UserInfo twice = legacyUser("Twice", 5);
        // This record belongs to a user who is already in LitePal, so the copy must skip it.
        legacyRecord(twice.getUser_id(), "4", "6", "4");
        // Saved under Twice's id before the launch, so the copy finds that id taken and leaves the
        // LitePal row named Kept.
        baby(twice.getUser_id(), "Kept", 5, "01-02-2024");

        // launch() is used rather than start(), so FirstStart is unset and the app takes the
        // first-start path; it stays on MainActivity and shows the restart popup.
        Activity screen = AppHost.launch();
        assertTrue(screen instanceof MainActivity);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(AppHost.texts(popup.getContentView()).contains("load data,please restart"));
        popup.getContentView().findViewById(R.id.tv_dialog_message_confirm).performClick();
        // Confirming the restart popup finishes the screen.
        assertTrue(screen.isFinishing());

        // LitePal's where takes string arguments, hence the "" + id.
        User user = LitePal.where("user_id == ?", "" + old.getUser_id()).findFirst(User.class);
        assertEquals(Arrays.asList("Old", 1, 4, "05-06-2023"),
                Arrays.asList(user.getName(), user.getSex(), user.getSerialNum(), user.getBirthdate()));
        // Two users: the copied Old and the kept row, with no second row for Twice.
        assertEquals(2, LitePal.findAll(User.class).size());
        // Kept was saved before the copy ran, so it comes out first, and its name was not replaced
        // by Twice's.
        assertEquals("Kept", LitePal.findFirst(User.class).getName());
        List<DiaryRecord> records = LitePal.findAll(DiaryRecord.class);
        // Only Old's record is copied; Twice's record was skipped along with its user.
        assertEquals(1, records.size());
        DiaryRecord copied = records.get(0);
        // The copy keeps the weight "3.25" but stores height and head as ten times the legacy
        // numbers (5.5 becomes "55.0", 3.6 becomes "36.0"); the arm, which the legacy record
        // lacks, becomes "0".
        assertEquals(Arrays.asList(old.getUser_id(), "07-08-2023", "3.25", "55.0", "36.0", "0"),
                Arrays.asList(copied.getUserId(), copied.getDateStr(), copied.getKgWeight(), copied.getCmHeight(),
                        copied.getHeadWid(), copied.getArm()));
        // Read with a default of true, so an unset flag would count as a first start; after the
        // copy it must be false.
        assertFalse(sp().getBoolean("FirstStart", true));
    }

    @Test
    public void addingFirstBabyThroughThePickersSavesItAndOpensHome() throws Exception {
        Activity screen = start(null);
        ((TextView) screen.findViewById(R.id.name)).setText("Cleo");
        // Sex position 1 is shown as "Male" and stored as 1.
        pick(screen, R.id.inputSexLayout, 1);
        // Theme position 2 is stored as 3, one more than the wheel position.
        pick(screen, R.id.inputThemeLayout, 2);
        // Serial position 2 is shown as "No. 3" and stored as 3.
        pick(screen, R.id.inputSerialLayout, 2);
        screen.findViewById(R.id.inputBirthdateLayout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker year = (NumberPicker) picker.findViewById(R.id.stub_picker_year);
        // Turns the year back by one and leaves the month and day as the picker opened them.
        year.setValue(year.getValue() - 1);
        picker.findViewById(R.id.stub_picker_submit).performClick();
        // The test expects the stored birthdate to be one day before today, one year back,
        // formatted with MyApp.defaultDF.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.DAY_OF_MONTH, -1);
        born.set(Calendar.YEAR, born.get(Calendar.YEAR) - 1);
        assertEquals("Male", ((TextView) screen.findViewById(R.id.sex)).getText().toString());
        assertEquals("No. 3", ((TextView) screen.findViewById(R.id.serial_number)).getText().toString());

        screen.findViewById(R.id.btn_done).performClick();
        User saved = LitePal.findFirst(User.class);
        // In order: user_id 1 (the first baby), name, sex, theme, serial and birthdate.
        assertEquals(Arrays.asList(1, "Cleo", 1, 3, 3, MyApp.defaultDF.format(born.getTime())),
                Arrays.asList(saved.getUser_id(), saved.getName(), saved.getSex(), saved.getThemeStyle(),
                        saved.getSerialNum(), saved.getBirthdate()));
        // Done also stores the new baby as the one logged in at the next start.
        assertEquals(1, sp().getInt("SystemUserid", 0));
        assertTrue(screen.isFinishing());
        // The activity started after done is the home screen.
        assertEquals(TabActivity.class.getName(), AppHost.next(screen).getComponent().getClassName());
    }

    @Test
    public void doneRefusesAnIncompleteBaby() throws Exception {
        // Each tap on done with a field missing shows a toast for the first missing field, in the
        // order name, sex, birthdate, serial.
        Activity screen = start(null);
        screen.findViewById(R.id.btn_done).performClick();
        assertEquals(screen.getString(R.string.please_inputname), ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.name)).setText("Dora");
        screen.findViewById(R.id.btn_done).performClick();
        assertEquals(screen.getString(R.string.please_selectsex), ShadowToast.getTextOfLatestToast());
        pick(screen, R.id.inputSexLayout, 0);
        screen.findViewById(R.id.btn_done).performClick();
        assertEquals(screen.getString(R.string.please_selectbirthdate), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.inputBirthdateLayout).performClick();
        // Submitting the date picker without turning it still counts as a birthdate.
        ShadowDialog.getLatestDialog().findViewById(R.id.stub_picker_submit).performClick();
        screen.findViewById(R.id.btn_done).performClick();
        assertEquals(screen.getString(R.string.please_selectserial), ShadowToast.getTextOfLatestToast());
        // Four refused taps saved nothing and kept the screen open.
        assertEquals(0, LitePal.findAll(User.class).size());
        assertFalse(screen.isFinishing());
        // complete: the first sex on the wheel (female, position 0) is stored as 2
        pick(screen, R.id.inputSerialLayout, 0);
        // Now complete, so this tap saves the baby.
        screen.findViewById(R.id.btn_done).performClick();
        assertEquals(2, LitePal.findFirst(User.class).getSex());
    }

    @Test
    public void launchWithAGoneSavedIdFallsBackToTheFirstBaby() throws Exception {
        baby(1, "Ann", 1, "01-02-2024");
        baby(2, "Ben", 2, "03-04-2024");
        User gone = new User();
        // Id 9 is written to the preferences but never saved as a baby.
        gone.setUser_id(9);
        Activity screen = start(gone);
        assertTrue(screen instanceof TabActivity);
        // The missing id falls back to Ann, the first saved baby.
        assertEquals("Ann", MyApp.loginUser.getName());
    }

    @Test
    public void editingBabyFromTheBabiesPageStoresTheNewName() throws Exception {
        baby(1, "Ann", 1, "01-02-2024");
        User ben = baby(2, "Ben", 2, "03-04-2024");
        Activity home = start(ben);
        // Item 1 of the babies page is Ben; the babies come first in saved order, and the add
        // button follows them.
        Activity edit = open(home, babiesPage(home), 1);
        TextView name = (TextView) edit.findViewById(R.id.name);
        assertEquals("Ben", name.getText().toString());
        name.setText("Benny");
        edit.findViewById(R.id.btn_done).performClick();
        // Only Ben's row changes, and the count of 2 shows the edit updated the row instead of
        // inserting one.
        assertEquals("Benny", LitePal.where("user_id == ?", "2").findFirst(User.class).getName());
        assertEquals("Ann", LitePal.where("user_id == ?", "1").findFirst(User.class).getName());
        assertEquals(2, LitePal.findAll(User.class).size());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void deletingBabyRemovesItAndOnlyItsRecords() throws Exception {
        User ann = baby(1, "Ann", 1, "01-02-2024");
        record(1, "01-03-2024");
        record(1, "01-04-2024");
        User ben = baby(2, "Ben", 2, "03-04-2024");
        record(2, "04-04-2024");
        Activity home = start(ben);
        Activity edit = open(home, babiesPage(home), 1);
        edit.findViewById(R.id.btn_delete).performClick();
        PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        // The delete asks in a popup; confirming it is what deletes.
        confirm.getContentView().findViewById(R.id.tv_dialog_message_confirm).performClick();

        assertEquals(Arrays.asList(ann), LitePal.findAll(User.class));
        List<Integer> owners = new ArrayList<>();
        for (DiaryRecord r : LitePal.findAll(DiaryRecord.class)) {
            owners.add(r.getUserId());
        }
        // Ann's two records remain and Ben's single record is gone.
        assertEquals(Arrays.asList(1, 1), owners);
        // With the logged-in baby deleted, the login moves to the remaining baby.
        assertEquals(1, MyApp.loginUser.getUser_id());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void homeShowsHeaderAndDrawerBabiesAndSwitchesBaby() throws Exception {
        Calendar born = Calendar.getInstance();
        // Ann is born on the first of the month 14 months back, so her age is exactly 1 yr 2 mo
        // plus the days since the first of this month.
        born.set(Calendar.DAY_OF_MONTH, 1);
        born.add(Calendar.MONTH, -14);
        User ann = baby(1, "Ann", 1, MyApp.defaultDF.format(born.getTime()));
        // an 11-month boy
        born.add(Calendar.MONTH, 3);
        // Three months after Ann is the first of the month 11 months back.
        User ben = baby(2, "Ben", 2, MyApp.defaultDF.format(born.getTime()));
        // baby() always saves sex 2, so Ben is changed to a boy (1) and saved again.
        ben.setSex(1);
        ben.save();
        Activity home = start(ann);
        assertEquals("Ann", text(home, R.id.userName));
        // For example, on the 10th the header reads "1 yr 2 mo 9 d"; on the 1st, days is 0 and it
        // reads "1 yr 2 mo", which the trim on both sides allows.
        int days = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        assertEquals(("1 yr 2 mo " + (days == 0 ? "" : days + " d")).trim(), text(home, R.id.userAgeInfo).trim());

        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.rv_list);
        // Three items: the two babies and a last item whose name is empty.
        assertEquals(3, drawer.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        // Reads the laid-out children, so all three items must fit on screen.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            names.add(((TextView) drawer.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Ann", "Ben", ""), names);

        // Taps Ben's row, then settle runs what the switch posts.
        drawer.getChildAt(1).performClick();
        AppHost.settle();
        assertEquals(2, MyApp.loginUser.getUser_id());
        // The switch is also stored as the baby logged in at the next start.
        assertEquals(2, sp().getInt("SystemUserid", 0));
        assertEquals("Ben", text(home, R.id.userName));
        // the data page shows the boys' month-11 ranges at once
        assertEquals("Normal: [7.55-11.69]", text(home, R.id.tv_weight_range));
        assertEquals("Normal: [69.9-79.2]", text(home, R.id.tv_height_range));
    }

    @Test
    public void serialPickerOffersOnlyNumbersNotTakenByOtherBabies() throws Exception {
        // Ann takes serial 1 and Ben serial 3.
        User ann = baby(1, "Ann", 1, "01-02-2024");
        baby(2, "Ben", 3, "03-04-2024");
        Activity home = start(ann);
        ViewGroup babies = babiesPage(home);
        // Item 2 follows the two babies, so it is the add button.
        Activity add = open(home, babies, 2);
        // A new baby is offered 2 to 8 only: 1 and 3 are taken.
        assertEquals(Arrays.asList("No. 2", "No. 4", "No. 5", "No. 6", "No. 7", "No. 8"),
                offered(add, R.id.inputSerialLayout));
        // the user picks one, then opens the picker again
        pick(add, R.id.inputSerialLayout, 1);
        // A number picked in this session is still offered when the wheel is reopened.
        assertEquals(Arrays.asList("No. 2", "No. 4", "No. 5", "No. 6", "No. 7", "No. 8"),
                offered(add, R.id.inputSerialLayout));

        Activity edit = open(home, babies, 1);
        // Editing Ben offers his own 3 back; only Ann's 1 is left out.
        assertEquals(Arrays.asList("No. 2", "No. 3", "No. 4", "No. 5", "No. 6", "No. 7", "No. 8"),
                offered(edit, R.id.inputSerialLayout));

        // eight babies: a new baby's wheel is empty, and confirming it chooses no number
        for (int serial : new int[]{2, 4, 5, 6, 7, 8}) {
            // Ids 12 and 14 to 18 take serials 2 and 4 to 8, so together with Ann and Ben all
            // eight are taken.
            baby(10 + serial, "B" + serial, serial, "01-02-2024");
        }
        // A plain start of UserActivity with no extras, as the add button would open it.
        Activity full = AppHost.follow(new Intent(app, UserActivity.class));
        pick(full, R.id.inputSerialLayout, 0);
        // Confirming an empty wheel leaves the serial blank rather than failing.
        assertEquals("", text(full, R.id.serial_number));
    }

    // --- helpers ---

    private SharedPreferences sp() {
        // The app's own preferences file; test 4 reads SystemUserid back from it after the app
        // writes it.
        return app.getSharedPreferences("sp", Context.MODE_PRIVATE);
    }

    /** Starts the app past the first-start copy, with the given baby saved as the logged-in one. */
    private Activity start(User loggedIn) throws InterruptedException {
        // FirstStart false skips the legacy copy; commit rather than apply writes the values
        // before launch() reads them.
        SharedPreferences.Editor editor = sp().edit().putBoolean("FirstStart", false);
        if (loggedIn != null) {
            editor.putInt("SystemUserid", loggedIn.getUser_id());
        }
        editor.commit();
        return AppHost.launch();
    }

    /**
     * Every baby is saved with sex 2 and no theme; tests that need other values change them
     * afterwards.
     */
    private User baby(int userId, String name, int serial, String birthdate) {
        User user = new User();
        user.setUser_id(userId);
        user.setName(name);
        user.setSex(2);
        user.setSerialNum(serial);
        user.setBirthdate(birthdate);
        user.save();
        return user;
    }

    private UserInfo legacyUser(String name, int serial) throws ParseException {
        UserInfo user = new UserInfo();
        user.setName(name);
        user.setSex(1);
        user.setSerialNum(serial);
        user.setBirthdate(MyApp.defaultDF.parse("05-06-2023"));
        // Stored through the legacy DAO, which the first-start copy reads from.
        DAOFactory.getUserDAOInstance().insert(app, user);
        return user;
    }

    private void legacyRecord(int userId, String kg, String cm, String head) throws ParseException {
        UserRecord record = new UserRecord();
        record.setUserId(userId);
        record.setDate(MyApp.defaultDF.parse("07-08-2023"));
        record.setKgWeight(new BigDecimal(kg));
        record.setCmHeight(new BigDecimal(cm));
        record.setHeadWid(new BigDecimal(head));
        DAOFactory.getUserRecordDAOInstance().insert(app, record);
    }

    private void record(int userId, String date) {
        // A record with only a weight set; the delete test looks only at its owner.
        DiaryRecord record = new DiaryRecord();
        record.setUserId(userId);
        record.setDateStr(date);
        record.setKgWeight("4.5");
        record.save();
    }

    /** Home -> settings tab -> babies row: the babies page's list (babies, then the add button). */
    private static ViewGroup babiesPage(Activity home) throws InterruptedException {
        home.findViewById(R.id.menu_setting).performClick();
        // Each tap is settled so the next page is built before its views are looked up.
        AppHost.settle();
        home.findViewById(R.id.tv_baby).performClick();
        AppHost.settle();
        // The babies page's container holds one child per baby, then the add button.
        return (ViewGroup) home.findViewById(R.id.ll_content);
    }

    /** Taps the item of the babies page and returns the screen it opens. */
    private static Activity open(Activity home, ViewGroup babies, int index) throws InterruptedException {
        babies.getChildAt(index).performClick();
        // The item starts its activity from home, so next(home) finds that intent and follow runs
        // it to the last activity it opens.
        return AppHost.follow(AppHost.next(home));
    }

    /** Opens the wheel popup of the row, turns the wheel to the position and confirms. */
    private void pick(Activity screen, int row, int position) {
        screen.findViewById(row).performClick();
        // The wheel is read from the latest popup, which is the one the tap above just opened.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ((WheelView) popup.findViewById(R.id.wheel1)).setSelection(position);
        popup.findViewById(R.id.btn_confirm).performClick();
    }

    /** Opens the wheel popup of the row and returns the labels it offers, then cancels. */
    private List<String> offered(Activity screen, int row) {
        screen.findViewById(row).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        WheelView wheel = (WheelView) popup.findViewById(R.id.wheel1);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < wheel.getCount(); i++) {
            // Each item's view comes from the wheel's adapter, and its texts are collected, so the
            // labels match what the user sees.
            labels.addAll(AppHost.texts(wheel.getAdapter().getView(i, null, wheel)));
        }
        // Cancelling keeps the value picked before the wheel was opened.
        popup.findViewById(R.id.btn_cancel).performClick();
        return labels;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
