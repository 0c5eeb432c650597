package com.calrobex.babycare.entity;

import com.calrobex.babycare.application.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** LitePal as the app uses it: its where-clauses verbatim, save, update, find and delete. */
@RunWith(RobolectricTestRunner.class)
public class LitePalTest {

    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void reset() {
        MyApp.loginUser = null;
    }

    private static User user(int userId, String name) {
        User user = new User();
        user.setUser_id(userId);
        user.setName(name);
        user.setSex(1);
        user.setBirthdate("01-01-2024");
        assertTrue(user.save());
        return user;
    }

    private static DiaryRecord record(int userId, String dateStr, long dateNum, String kg) {
        DiaryRecord record = new DiaryRecord();
        record.setUserId(userId);
        record.setDateStr(dateStr);
        record.setDateNum(dateNum);
        record.setKgWeight(kg);
        assertTrue(record.save());
        return record;
    }

    @Test
    public void whereClausesAsTheAppWritesThem() {
        user(9, "Nine");
        user(10, "Ten");
        long now = System.currentTimeMillis();
        long today = now - now % DAY;
        record(10, "01-10-2024", today - 3 * DAY, "4.1");
        record(10, "01-12-2024", today - DAY, "4.3");
        record(10, "01-13-2024", today + 2 * DAY, "4.6"); // dated in the future
        record(9, "01-12-2024", today - DAY, "3.9");

        // MainActivity, UserActivity: the app's own user number.
        List<User> users = LitePal.where("user_id ==?", "10").find(User.class);
        assertEquals(1, users.size());
        assertEquals("Ten", users.get(0).getName());
        assertEquals("Nine", LitePal.where("user_id==?", "9").findFirst(User.class).getName());
        assertEquals(0, LitePal.where("user_id ==?", "11").find(User.class).size());

        // AddRecordFragment: a record of this baby on this date (two spaces after "and").
        List<DiaryRecord> sameDay = LitePal.where("dateStr ==? and  userId ==?", "01-12-2024", "10").find(DiaryRecord.class);
        assertEquals(1, sameDay.size());
        assertEquals("4.3", sameDay.get(0).getKgWeight());

        // DataFragment: the newest record up to now, future ones left out.
        DiaryRecord latest = LitePal.where("userid==? and  datenum <=?", "10", "" + now)
                .order("datenum desc").findFirst(DiaryRecord.class);
        assertEquals("01-12-2024", latest.getDateStr());
        // BluetoothLeService: the newest record whatever its date.
        assertEquals("01-13-2024", LitePal.where("userid==?", "10").order("datenum desc")
                .findFirst(DiaryRecord.class).getDateStr());

        // DataFragment: a record within a day's span, compared as numbers.
        String clause = "userid==? and datenum>=? and datenum<=?";
        assertEquals("4.3", LitePal.where(clause, "10", "" + (today - DAY), "" + (today - 1))
                .findFirst(DiaryRecord.class).getKgWeight());
        assertNull(LitePal.where(clause, "10", "" + today, "" + now).findFirst(DiaryRecord.class));

        // DataFragment, RecordListFragment: the baby's records, sorted in the returned list.
        List<DiaryRecord> records = LitePal.where("userid==?", "10").find(DiaryRecord.class);
        Collections.sort(records, DiaryRecord.Comparator);
        assertEquals("01-13-2024", records.get(0).getDateStr());
        assertEquals("01-10-2024", records.get(2).getDateStr());
        Collections.reverse(records);
        assertEquals("01-10-2024", records.get(0).getDateStr());
        assertEquals(1, LitePal.where("userid ==?", "9").find(DiaryRecord.class).size());
    }

    @Test
    public void saveThenUpdateFindAndDelete() {
        User first = user(1, "Ann");
        User second = user(2, "Ben");
        assertTrue(first.getId() > 0);
        assertTrue(second.getId() > first.getId());
        assertEquals(second.getId(), LitePal.findLast(User.class).getId());
        assertEquals(first.getId(), LitePal.findFirst(User.class).getId());

        // UnitFragment: a loaded user's save() updates its row.
        User loaded = LitePal.where("user_id==?", "2").findFirst(User.class);
        assertEquals(second.getId(), loaded.getId());
        loaded.setUnitType(3);
        assertTrue(loaded.save());
        List<User> all = LitePal.findAll(User.class);
        assertEquals(2, all.size());
        assertEquals(3, LitePal.where("user_id==?", "2").findFirst(User.class).getUnitType());
        all.add(new User()); // HomeFragment adds its placeholder to this list

        // UserActivity: an edited user written over its row by id.
        User edited = new User();
        edited.setName("Bea");
        edited.setBirthdate("02-03-2024");
        assertEquals(1, edited.update(second.getId()));
        User reloaded = LitePal.where("user_id==?", "2").findFirst(User.class);
        assertEquals("Bea", reloaded.getName());
        assertEquals("02-03-2024", reloaded.getBirthdate());
        assertEquals(3, reloaded.getUnitType());

        // DataFragment: save() while the id is 0, then update(getId()) of the same record.
        DiaryRecord record = new DiaryRecord();
        record.setUserId(2);
        record.setKgWeight("5.000");
        assertEquals(0, record.getId());
        assertTrue(record.save());
        assertNotEquals(0, record.getId());
        record.setKgWeight("5.250");
        assertEquals(1, record.update(record.getId()));
        // AddRecordFragment in edit mode: the loaded record's save() replaces it.
        DiaryRecord stored = LitePal.where("userid==?", "2").findFirst(DiaryRecord.class);
        assertEquals("5.250", stored.getKgWeight());
        stored.setKgWeight("5.500");
        assertTrue(stored.save());
        List<DiaryRecord> records = LitePal.findAll(DiaryRecord.class);
        assertEquals(1, records.size());
        assertEquals("5.500", records.get(0).getKgWeight());

        // UserActivity, RecordListFragment: delete by LitePal id.
        assertEquals(1, LitePal.delete(DiaryRecord.class, record.getId()));
        assertEquals(1, LitePal.delete(User.class, first.getId()));
        assertEquals(0, LitePal.findAll(DiaryRecord.class).size());
        assertEquals("Bea", LitePal.findAll(User.class).get(0).getName());
    }
}
