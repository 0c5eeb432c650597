/* Stand-in for LitePal (org.litepal), not served by any registry here: the object-table mapping shared by
 * LitePal, LitePalSupport and Connector. Not a class of the real library. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A class maps to the table named after its lower-cased simple name; every non-static, non-transient field of
 * a supported type (int, long, boolean, float, double, String) declared below LitePalSupport maps to the
 * column of its lower-cased name. The column id is the INTEGER PRIMARY KEY AUTOINCREMENT and is mirrored into
 * the entity's own int or long field named id, if it has one.
 */
public final class Mapping {
    public static final String ID = "id";

    private Mapping() {
    }

    public static String tableName(Class<?> cls) {
        return cls.getSimpleName().toLowerCase(Locale.US);
    }

    public static String columnName(Field field) {
        return field.getName().toLowerCase(Locale.US);
    }

    /** The mapped fields, the id field included. */
    public static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    static boolean isId(Field field) {
        return ID.equals(columnName(field)) && (field.getType() == int.class || field.getType() == long.class);
    }

    /** Creates the class's table, or adds the columns it lacks when the table exists. */
    public static void createOrUpgradeTable(SQLiteDatabase db, Class<?> cls) {
        String table = tableName(cls);
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase(Locale.US));
            }
        } finally {
            cursor.close();
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(cls)) {
                if (!isId(f)) {
                    sql.append(", ").append(columnName(f)).append(' ').append(sqlType(f.getType()));
                }
            }
            db.execSQL(sql.append(')').toString());
            return;
        }
        for (Field f : fields(cls)) {
            if (!existing.contains(columnName(f))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnName(f) + " " + sqlType(f.getType()));
            }
        }
    }

    /** Runs the query on the class's table and builds one loaded object per row. */
    public static <T> List<T> query(Class<T> cls, String selection, String[] args, String orderBy, String limit) {
        List<T> result = new ArrayList<>();
        SQLiteDatabase db = Connector.getDatabase();
        Cursor cursor = db.query(tableName(cls), null, selection, args, null, null, orderBy, limit);
        try {
            List<Field> fields = fields(cls);
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T obj = constructor.newInstance();
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(columnName(f));
                    if (index >= 0 && !cursor.isNull(index)) {
                        readColumn(obj, f, cursor, index);
                    }
                }
                if (obj instanceof LitePalSupport) {
                    ((LitePalSupport) obj).savedRowId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
                }
                result.add(obj);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + cls.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    public static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static void readColumn(Object obj, Field f, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = f.getType();
        if (type == int.class) {
            f.setInt(obj, cursor.getInt(index));
        } else if (type == long.class) {
            f.setLong(obj, cursor.getLong(index));
        } else if (type == boolean.class) {
            f.setBoolean(obj, cursor.getInt(index) != 0);
        } else if (type == float.class) {
            f.setFloat(obj, cursor.getFloat(index));
        } else if (type == double.class) {
            f.setDouble(obj, cursor.getDouble(index));
        } else {
            f.set(obj, cursor.getString(index));
        }
    }

    /** The object's column values, the id left out; with skipDefaults, fields holding 0, false or null too. */
    static ContentValues values(Object obj, boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(obj.getClass())) {
                if (isId(f)) {
                    continue;
                }
                Object value = f.get(obj);
                if (skipDefaults && (value == null || Boolean.FALSE.equals(value)
                        || (value instanceof Number && ((Number) value).doubleValue() == 0))) {
                    continue;
                }
                String column = columnName(f);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Integer) {
                    values.put(column, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(column, (Long) value);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value);
                } else if (value instanceof Float) {
                    values.put(column, (Float) value);
                } else if (value instanceof Double) {
                    values.put(column, (Double) value);
                } else {
                    values.put(column, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Writes the row id into the object's id field, if it has one. */
    static void writeId(Object obj, long id) {
        try {
            for (Field f : fields(obj.getClass())) {
                if (isId(f)) {
                    if (f.getType() == int.class) {
                        f.setInt(obj, (int) id);
                    } else {
                        f.setLong(obj, id);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
