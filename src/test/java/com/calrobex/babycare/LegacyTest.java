/*
 * Drives the legacy screens reached from MainMenuActivity under Robolectric, against a database
 * seeded before each test with two babies, their weight records, Ann's sorts and notes, and a User
 * copy of each baby, with Ann's copy as MyApp.loginUser. Each test opens a screen with open or
 * start, which build the activity named by the intent that was just started and let AppHost settle
 * pending work. It then reads list rows with rows and text, and finds unlabelled buttons by their
 * caption with withText. Assertions check both what the screens show and what the DAOs or LitePal
 * return afterwards. Seeding order matters: records, sorts and copies read each baby's id after
 * its insert, and notes read a sort's id after its replace.
 */
package com.calrobex.babycare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.dao.DAOFactory;
import com.calrobex.babycare.dao.NoteDAO;
import com.calrobex.babycare.dao.SortDAO;
import com.calrobex.babycare.dao.UserDAO;
import com.calrobex.babycare.entity.Note;
import com.calrobex.babycare.entity.Sort;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.entity.UserInfo;
import com.calrobex.babycare.entity.UserRecord;
import com.calrobex.babycare.relative.CurveChartView;
import com.calrobex.babycare.service.BluetoothLeService;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The legacy screens from MainMenuActivity, on a legacy database of two babies (Ann logged in)
 * with records, sorts and notes.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyTest {
    /**
     * DAO instances used both to seed the data and to check what a screen left in the database.
     */
    private final SortDAO sortDAO = DAOFactory.getSortDAOInstance();
    private final NoteDAO noteDAO = DAOFactory.getNoteDAOInstance();
    private Context app;
    /**
     * The two seeded babies; Ann's copy is the logged-in user unless a screen changes it.
     */
    private UserInfo ann, bob;
    /**
     * Ann's two sorts, kept so tests can check which sort a note or a deletion belongs to.
     */
    private Sort march, january;

    /**
     * MyApp.loginUser is static and outlives a test, so it is cleared before seeding and set again
     * only at the end.
     */
    @Before
    public void data() throws Exception {
        app = AppHost.app();
        MyApp.loginUser = null;
        UserDAO users = DAOFactory.getUserDAOInstance();
        ann = userInfo("Ann", 1);
        bob = userInfo("Bob", 2);
        users.insert(app, ann);
        users.insert(app, bob);
        // Ann's records go in out of date order (4.5, 3.9, 5.2) so the curve test proves the chart
        // sorts them to 3.9, 4.5, 5.2.
        record(ann, "2021-02-10", "4.5");
        record(ann, "2021-01-05", "3.9");
        record(ann, "2021-03-01", "5.2");
        // Bob's record and sort must not show on Ann's screens.
        record(bob, "2021-01-01", "9.0");
        // Ann's sorts go in oldest first; the sort list is expected to show them newest first, as
        // 3-2021 then 1-2021.
        january = sort(ann, "2021-01-03 10:00");
        march = sort(ann, "2021-03-03 10:00");
        sort(bob, "2021-02-02 10:00");
        // March gets two notes, the older one with two picture names for the note's picture grid;
        // January gets one, which must survive March's deletion.
        note(march, "2021-03-04 08:00", "first tooth", "a.png", "b.png");
        note(march, "2021-03-09 08:00", "walks", new String[0]);
        note(january, "2021-01-04 08:00", "smiles", new String[0]);
        // as the app's first-start copy makes them
        for (UserInfo info : Arrays.asList(ann, bob)) {
            User u = new User();
            u.setUser_id(info.getUser_id());
            u.setName(info.getName());
            // Birthdates are stored as text in MyApp.defaultDF's format; Bob's 2020-01-02 is later
            // expected as 01-02-2020.
            u.setBirthdate(MyApp.defaultDF.format(info.getBirthdate()));
            u.setSerialNum(info.getSerialNum());
            u.save();
        }
        // The copy, not the UserInfo, becomes the login user, because the screens read
        // MyApp.loginUser.
        MyApp.loginUser = LitePal.where("user_id==?", "" + ann.getUser_id()).findFirst(User.class);
    }

    @Test
    public void usersListedAndInfoEditSaved() throws Exception {
        Activity list = open(R.id.userMenu);
        assertTrue(list instanceof ListUserActivity);
        List<View> rows = rows(list);
        assertEquals(Arrays.asList("Ann", "Bob"), Arrays.asList(text(rows.get(0), R.id.userName), text(rows.get(1), R.id.userName)));

        rows.get(1).findViewById(R.id.infoLayout).performClick();
        Activity detail = start(AppHost.next(list));
        assertTrue(detail instanceof DetailUserActivity);
        assertEquals(bob.getUser_id(), MyApp.loginUser.getUser_id());
        EditText name = detail.findViewById(R.id.name);
        assertEquals("Bob", name.getText().toString());
        assertEquals("01-02-2020", text(detail.getWindow().getDecorView(), R.id.birthdate));

        name.setText("Robert");
        // The action bar's Finish control is found by its caption, since the test looks it up by
        // text rather than by id.
        withText(detail.findViewById(R.id.actionbar), detail.getString(R.string.finish)).performClick();
        assertTrue(detail.isFinishing());
        User saved = LitePal.where("user_id==?", "" + bob.getUser_id()).findFirst(User.class);
        assertEquals("Robert", saved.getName());
        assertEquals("01-02-2020", saved.getBirthdate());
        // back on the list, which shows the edit
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        AppHost.settle();
        assertEquals("Robert", text(rows(list).get(1), R.id.userName));
    }

    @Test
    public void serialChangeDeletesTheOldSerialThenAddsTheNewAndSaves() throws Exception {
        Activity detail = Robolectric.buildActivity(DetailUserActivity.class).setup().get();
        AppHost.settle();
        List<Byte> sent = new ArrayList<>();
        // a linked scale (after the app's own service has bound)
        MyApp.mBluetoothLeService = new BluetoothLeService() {
            @Override
            public boolean ismConnect() {
                return true;
            }

            @Override
            public boolean writeCharacteristic(byte[] value) {
                sent.add(value[8]);
                return true;
            }
        };
        MyApp.loginUser.setSerialNum(3); // as the serial picker does
        withText(detail.findViewById(R.id.actionbar), detail.getString(R.string.finish)).performClick();
        // the scale confirms the delete of No. 1 at once, then the add of No. 3
        reply("A5-51-1");
        assertEquals(Arrays.asList((byte) 82, (byte) 83), sent);
        reply("A5-50-3");
        // The fake service is static state and is cleared before the assertions, so a failure
        // cannot leave it for later tests.
        MyApp.mBluetoothLeService = null;
        assertTrue(detail.isFinishing());
        // The new serial must reach the UserDAO row of the legacy database, not just the in-memory
        // user.
        assertEquals(3, DAOFactory.getUserDAOInstance().queryById(app, ann.getUser_id()).getSerialNum());
    }

    @Test
    public void backOnTheMenuAsksBeforeQuittingAndStays() throws Exception {
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // A full back press is a down then an up event; the quit dialog must show and the menu
        // must stay open.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void deletingAUserRemovesItFromTheLegacyDatabase() throws Exception {
        Activity list = open(R.id.userMenu);
        list.findViewById(R.id.legacyEdit).performClick();
        AppHost.settle();
        View bobRow = rows(list).get(1);
        assertEquals(View.VISIBLE, bobRow.findViewById(R.id.deleMark).getVisibility());
        bobRow.findViewById(R.id.dele_btn).performClick();
        AppHost.settle();

        UserDAO users = DAOFactory.getUserDAOInstance();
        assertNull(users.queryById(app, bob.getUser_id()));
        assertEquals(Arrays.asList(ann), users.queryAll(app));
        assertEquals(1, rows(list).size());
        assertEquals("Ann", text(rows(list).get(0), R.id.userName));
    }

    @Test
    public void curveShowsTheBabysRecordsOldestFirst() throws Exception {
        Activity curve = open(R.id.curveMenu);
        assertTrue(curve instanceof CurveActivity);
        ViewGroup layout = curve.findViewById(R.id.curveLayout);
        CurveChartView chart = (CurveChartView) layout.getChildAt(0);
        List<UserRecord> records = ReflectionHelpers.getField(chart, "records");
        List<Float> kgs = new ArrayList<>();
        for (UserRecord r : records) {
            kgs.add(r.getKgWeight().floatValue());
        }
        assertEquals(Arrays.asList(3.9f, 4.5f, 5.2f), kgs);
        // With three records the empty-state view must stay hidden.
        assertEquals(View.GONE, curve.findViewById(R.id.curveEmpty).getVisibility());
    }

    @Test
    public void sortsOpenTheirNotesAndANoteShowsItsContent() throws Exception {
        Activity sorts = open(R.id.noteMenu);
        assertTrue(sorts instanceof ListSortActivity);
        List<View> sortRows = rows(sorts);
        // Two rows, not three, because Bob's sort is not listed.
        assertEquals(2, sortRows.size());
        assertEquals("3-2021", text(sortRows.get(0), R.id.sortDate));
        assertEquals("1-2021", text(sortRows.get(1), R.id.sortDate));

        sortRows.get(0).performClick();
        Intent toNotes = AppHost.next(sorts);
        // The tap on the March row must pass March's id as the sortId extra.
        assertEquals(march.getId(), toNotes.getIntExtra("sortId", 0));
        Activity notes = start(toNotes);
        assertTrue(notes instanceof ListSortNoteActivity);
        List<View> noteRows = rows(notes);
        assertEquals(2, noteRows.size());
        // Notes are listed newest first, so row 1 is the older "first tooth" note.
        assertEquals("03-09-2021", text(noteRows.get(0), R.id.noteDate));
        assertEquals("03-04-2021", text(noteRows.get(1), R.id.noteDate));

        noteRows.get(1).performClick();
        Activity detail = start(AppHost.next(notes));
        assertTrue(detail instanceof DetailNoteActivity);
        View root = detail.getWindow().getDecorView();
        assertEquals("03-04-2021", text(root, R.id.noteDate));
        assertEquals("first tooth", text(root, R.id.noteDetail));
        // one picture cell per file of the note (decoding the files would need native graphics,
        // which the host lacks on Arm, so none are made)
        GridView grid = detail.findViewById(R.id.noteImgs);
        // The grid's adapter holds the stored picture names in their saved order.
        assertEquals(Arrays.asList("a.png", "b.png"), Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1)));
        List<View> pictures = rows(detail, R.id.noteImgs);
        assertEquals(2, pictures.size());
        assertTrue(pictures.get(0) instanceof ImageView && pictures.get(1) instanceof ImageView);
    }

    @Test
    public void deletingCheckedNotesAndSorts() throws Exception {
        Activity sorts = open(R.id.noteMenu);
        rows(sorts).get(0).performClick();
        Activity notes = start(AppHost.next(sorts));
        notes.findViewById(R.id.legacyEdit).performClick();
        AppHost.settle();
        // Checks "first tooth", the older note, so only "walks" must remain.
        rows(notes).get(1).performClick();
        notes.findViewById(R.id.legacyDelete).performClick();
        AppHost.settle();
        List<Note> left = noteDAO.queryBySortId(app, march.getId());
        assertEquals(1, left.size());
        assertEquals("walks", left.get(0).getNoteDetail());
        assertEquals(1, rows(notes).size());

        sorts.findViewById(R.id.legacyEdit).performClick();
        AppHost.settle();
        // Checks March, the newest sort; deleting it must also delete its notes while January and
        // its note remain.
        rows(sorts).get(0).performClick();
        sorts.findViewById(R.id.legacyDelete).performClick();
        AppHost.settle();
        List<Sort> mine = sortDAO.queryByUserId(app, ann.getUser_id());
        assertEquals(1, mine.size());
        assertEquals(january.getId(), mine.get(0).getId());
        assertTrue(noteDAO.queryBySortId(app, march.getId()).isEmpty());
        assertEquals(1, noteDAO.queryBySortId(app, january.getId()).size());
        assertEquals(1, rows(sorts).size());
    }

    /** Starts MainMenuActivity, taps the menu row and starts the screen it opens. */
    private Activity open(int menuId) throws Exception {
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        AppHost.settle();
        menu.findViewById(menuId).performClick();
        return start(AppHost.next(menu));
    }

    private static Activity start(Intent intent) throws Exception {
        // The class comes from the started intent's component, and the intent is passed on so its
        // extras reach the screen; setup runs it up to resumed.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        AppHost.settle();
        return activity;
    }

    /**
     * Every legacy list screen shows its rows in the view with id legacyList.
     */
    private static List<View> rows(Activity activity) {
        return rows(activity, R.id.legacyList);
    }

    private static List<View> rows(Activity activity, int listId) {
        // Returns the child views the list holds right now, in screen order, so it must be called
        // again after any change.
        ViewGroup list = activity.findViewById(listId);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose text equals the caption
     * exactly; returns null if none matches.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void reply(String data) {
        // Plays a notification from the scale; idling the main looper lets the registered
        // receivers run before the next assertion.
        app.sendBroadcast(new Intent(BluetoothLeService.ACTION_DATA_NOTIFY).putExtra(BluetoothLeService.EXTRA_DATA, data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Date at(String text) throws Exception {
        // Parses in the default time zone, so every seeded date and the dates shown later use the
        // same zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
    }

    private UserInfo userInfo(String name, int serial) throws Exception {
        UserInfo u = new UserInfo();
        u.setName(name);
        // The serial becomes the day of birth, so it must be 1 to 9: Ann is born 2020-01-01 and
        // Bob 2020-01-02.
        u.setBirthdate(at("2020-01-0" + serial + " 00:00"));
        u.setSerialNum(serial);
        return u;
    }

    private void record(UserInfo user, String day, String kg) throws Exception {
        UserRecord r = new UserRecord();
        r.setUserId(user.getUser_id());
        r.setDate(at(day + " 09:00"));
        r.setKgWeight(new BigDecimal(kg));
        DAOFactory.getUserRecordDAOInstance().insert(app, r);
    }

    private Sort sort(UserInfo user, String date) throws Exception {
        Sort s = new Sort();
        s.setUserId(user.getUser_id());
        s.setSortDate(at(date));
        s.setSortIcon("none.png");
        sortDAO.replace(app, s);
        return s;
    }

    private Note note(Sort sort, String date, String text, String... pictures) throws Exception {
        // The varargs are copied into a modifiable list; the note takes its sort's id, so the sort
        // must already be saved.
        Note n = new Note(sort.getId(), at(date), text, new ArrayList<>(Arrays.asList(pictures)));
        noteDAO.insert(app, n);
        return n;
    }
}
