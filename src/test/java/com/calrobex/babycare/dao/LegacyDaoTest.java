/*
 * Exercises the DAOs that DAOFactory hands out over DBHelper's SQLite database, one test per table
 * group: users, weight records, and sorts with their notes. Each test builds entities with the
 * small helpers, writes them through a DAO, and checks ids, ordering and per-day rules by reading
 * them back. Ids are pinned by seeding sqlite_sequence first, so the expected numbers are fixed.
 */
package com.calrobex.babycare.dao;

import android.content.Context;

import com.calrobex.babycare.dbconnect.DBHelper;
import com.calrobex.babycare.entity.Note;
import com.calrobex.babycare.entity.Sort;
import com.calrobex.babycare.entity.UserInfo;
import com.calrobex.babycare.entity.UserRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

/** The legacy DAOs over DBHelper's database: insert, query order, replace on the same day, delete. */
@RunWith(RobolectricTestRunner.class)
public class LegacyDaoTest {
    /**
     * Robolectric's application; every DAO call here takes it to reach the database.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static Date at(String text) throws Exception {
        // Minute precision in the default time zone; dates read back from the DAOs are compared
        // against values built the same way.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
    }

    private static UserInfo user(String name, int serial) throws Exception {
        UserInfo u = new UserInfo();
        u.setName(name);
        u.setHeadIcon("/h.jpg");
        u.setSex(1);
        u.setBirthdate(at("2020-03-04 05:06"));
        u.setSerialNum(serial);
        u.setUnitType(2);
        return u;
    }

    /** Numbers of four digits or more: the next id of table is after + 1. */
    private void idsAfter(String table, int after) {
        // Adds a row to SQLite's AUTOINCREMENT bookkeeping table, so the table's next key is one
        // above after: idsAfter("user_info", 999) makes the next insert 1000.
        new DBHelper(ctx).getWritableDatabase().execSQL("insert into sqlite_sequence values(?, ?)", new Object[]{table, after});
    }

    private static UserRecord record(int userId, String day, String kg) throws Exception {
        UserRecord r = new UserRecord();
        r.setUserId(userId);
        r.setDate(at(day + " 10:30"));
        r.setKgWeight(new BigDecimal(kg));
        return r;
    }

    @Test
    public void usersInsertReadUpdateDelete() throws Exception {
        UserDAO dao = DAOFactory.getUserDAOInstance();
        // The quotes in the name check that the DAO's SQL handles them.
        UserInfo ann = user("Ann \"A\"", 3);
        UserInfo bob = user("Bob", 1005);
        idsAfter("user_info", 999);
        dao.insert(ctx, ann);
        dao.insert(ctx, bob);
        // insert writes the generated key back into the passed object.
        assertEquals(1000, ann.getUser_id());
        assertEquals(1001, bob.getUser_id());

        UserInfo read = dao.queryById(ctx, 1000);
        assertEquals("Ann \"A\"", read.getName());
        assertEquals("/h.jpg", read.getHeadIcon());
        assertEquals(at("2020-03-04 05:06"), read.getBirthdate());
        assertEquals(3, read.getSerialNum());
        assertEquals(2, read.getUnitType());
        assertEquals(1005, dao.queryBySerial(ctx, 1005).getSerialNum());
        // An unknown serial gives null, not an exception.
        assertNull(dao.queryBySerial(ctx, 1007));

        bob.setName("Rob");
        bob.setSerialNum(1007);
        // update finds the row by id, so the serial itself can change; Ann's row stays as it was.
        dao.update(ctx, bob);
        assertEquals("Rob", dao.queryBySerial(ctx, 1007).getName());
        assertEquals(1007, dao.queryById(ctx, 1001).getSerialNum());
        assertEquals("Ann \"A\"", dao.queryById(ctx, 1000).getName());

        dao.deleteById(ctx, 1000);
        assertNull(dao.queryById(ctx, 1000));
        assertEquals(Arrays.asList(bob), dao.queryAll(ctx));
        dao.deleteAll(ctx);
        assertTrue(dao.queryAll(ctx).isEmpty());
    }

    @Test
    public void recordsOrderedByDayOneADayReplaced() throws Exception {
        UserRecordDAO dao = DAOFactory.getUserRecordDAOInstance();
        assertTrue(dao.insert(ctx, record(1, "2021-05-02", "4.2")));
        assertTrue(dao.insert(ctx, record(1, "2021-04-30", "4.0")));
        assertTrue(dao.insert(ctx, record(1, "2021-05-10", "4.5")));
        // The same day for another user is accepted: a day is unique per user only.
        assertTrue(dao.insert(ctx, record(2, "2021-05-02", "7.0")));
        // a second record on the same user and day is refused
        assertFalse(dao.insert(ctx, record(1, "2021-05-02", "9.9")));

        // queryByUserId lists the newest day first, queryCurveByUserId the oldest first.
        assertEquals(Arrays.asList(4.5f, 4.2f, 4.0f), kgs(dao.queryByUserId(ctx, 1)));
        assertEquals(Arrays.asList(4.0f, 4.2f, 4.5f), kgs(dao.queryCurveByUserId(ctx, 1)));
        // The record was saved at 10:30 but comes back as midnight of its day, so only the day is
        // kept.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2021-04-30"),
                dao.queryCurveByUserId(ctx, 1).get(0).getDate());

        // replace overwrites that day's record instead
        assertTrue(dao.replace(ctx, record(1, "2021-05-02", "4.3")));
        assertEquals(Arrays.asList(4.5f, 4.3f, 4.0f), kgs(dao.queryByUserId(ctx, 1)));
        // queryByDate matches by day: any time from 00:00 to 23:59 finds the same record, and a
        // day with none gives null.
        assertEquals(4.3f, dao.queryByDate(ctx, at("2021-05-02 23:59"), 1).getKgWeight().floatValue(), 0f);
        assertEquals(7.0f, dao.queryByDate(ctx, at("2021-05-02 00:00"), 2).getKgWeight().floatValue(), 0f);
        assertNull(dao.queryByDate(ctx, at("2021-05-03 00:00"), 1));

        UserRecord first = dao.queryCurveByUserId(ctx, 1).get(0);
        first.setDate(at("2021-05-10 08:00"));
        // Moving a record onto a day that already has one is refused, as insert is; moving it to a
        // free day succeeds and carries the new weight.
        assertFalse(dao.update(ctx, first));
        first.setDate(at("2021-05-11 08:00"));
        first.setKgWeight(new BigDecimal("4.6"));
        assertTrue(dao.update(ctx, first));
        assertEquals(Arrays.asList(4.6f, 4.5f, 4.3f), kgs(dao.queryByUserId(ctx, 1)));

        dao.deleteById(ctx, first.getId());
        assertEquals(Arrays.asList(4.5f, 4.3f), kgs(dao.queryByUserId(ctx, 1)));
        // Three rows are left: user 1's two and user 2's one, since deleteById removed only first.
        assertEquals(3, dao.queryAll(ctx).size());
        dao.deleteAll(ctx);
        assertTrue(dao.queryAll(ctx).isEmpty());
    }

    @Test
    public void sortsAndNotesNewestFirstDeletedBySort() throws Exception {
        SortDAO sorts = DAOFactory.getSortDAOInstance();
        NoteDAO notes = DAOFactory.getNoteDAOInstance();
        Sort older = sort(1001, "2021-01-05 09:00");
        Sort newer = sort(1001, "2021-03-01 09:00");
        Sort other = sort(1002, "2021-02-01 09:00");
        // Both tables start after 1000, so sorts and notes alike take 1001 to 1003 in insertion
        // order.
        idsAfter("sort", 1000);
        idsAfter("note", 1000);
        for (Sort s : Arrays.asList(older, newer, other)) {
            // replace on a sort without an id inserts it and sets its id.
            sorts.replace(ctx, s);
        }
        assertEquals(Arrays.asList(1001, 1002, 1003), Arrays.asList(older.getId(), newer.getId(), other.getId()));
        // User 1001's sorts come newest date first; sort 1003 belongs to user 1002 and is left
        // out.
        assertEquals(Arrays.asList(1002, 1001), sortIds(sorts.queryByUserId(ctx, 1001)));

        older.setSortDate(at("2021-04-01 09:00"));
        older.setSortIcon("b.jpg");
        // replace on a sort with an id rewrites that row: its id stays 1001, the new date moves it
        // to the front, and the list still has two.
        sorts.replace(ctx, older);
        List<Sort> mine = sorts.queryByUserId(ctx, 1001);
        assertEquals(Arrays.asList(1001, 1002), sortIds(mine));
        assertEquals("b.jpg", mine.get(0).getSortIcon());

        // A Note's first argument is the id of its sort, which is what queryBySortId selects on.
        Note a = new Note(1001, at("2021-04-02 08:00"), "first \"tooth\"", new ArrayList<>(Arrays.asList("x.jpg", "y.jpg")));
        Note b = new Note(1001, at("2021-04-03 08:00"), "walks", new ArrayList<String>());
        Note c = new Note(1002, at("2021-03-02 08:00"), "other", new ArrayList<String>());
        for (Note n : Arrays.asList(a, b, c)) {
            notes.insert(ctx, n);
        }
        assertEquals(Arrays.asList(1001, 1002, 1003), Arrays.asList(a.getId(), b.getId(), c.getId()));
        List<Note> ofSort = notes.queryBySortId(ctx, 1001);
        assertEquals(2, ofSort.size());
        // Notes of a sort come newest first; the image list round-trips in order.
        assertEquals("walks", ofSort.get(0).getNoteDetail());
        assertEquals("first \"tooth\"", ofSort.get(1).getNoteDetail());
        assertEquals(Arrays.asList("x.jpg", "y.jpg"), ofSort.get(1).getNoteImgList());
        assertEquals(at("2021-04-02 08:00"), ofSort.get(1).getNoteDate());

        a.setNoteDate(at("2021-04-05 08:00"));
        a.setNoteDetail("edited");
        notes.update(ctx, a);
        // The edit moved a to April 5, ahead of b, so it now leads.
        assertEquals("edited", notes.queryBySortId(ctx, 1001).get(0).getNoteDetail());

        notes.deleteById(ctx, b.getId());
        assertEquals(1, notes.queryBySortId(ctx, 1001).size());
        // Notes are deleted by sort before the sort itself; sort 1002 and its note are untouched.
        notes.deleteBySort(ctx, 1001);
        sorts.deleteById(ctx, 1001);
        assertTrue(notes.queryBySortId(ctx, 1001).isEmpty());
        assertEquals(1, notes.queryBySortId(ctx, 1002).size());
        assertEquals(Arrays.asList(1002), sortIds(sorts.queryByUserId(ctx, 1001)));
    }

    private static Sort sort(int userId, String date) throws Exception {
        Sort s = new Sort();
        s.setUserId(userId);
        s.setSortDate(at(date));
        s.setSortIcon("a.jpg");
        return s;
    }

    /**
     * BigDecimal to float, so the lists compare with plain float literals.
     */
    private static List<Float> kgs(List<UserRecord> records) {
        List<Float> out = new ArrayList<>();
        for (UserRecord r : records) {
            out.add(r.getKgWeight().floatValue());
        }
        return out;
    }

    private static List<Integer> sortIds(List<Sort> list) {
        List<Integer> out = new ArrayList<>();
        for (Sort s : list) {
            out.add(s.getId());
        }
        return out;
    }
}
